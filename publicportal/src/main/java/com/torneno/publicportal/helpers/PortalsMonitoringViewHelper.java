/*
 * Gathers monitoring metrics for a set of portals and shapes them for the expression function. The
 * portals are either all those from the portal service or the ones named by UUID. Their serverless
 * webapp UUIDs are sent to the portal administration service, and each returned entry is matched
 * back to its portal by that UUID. A failure while fetching yields success false, no site id and
 * an empty list. A failure while converting yields a map with success false and null site id and
 * portals, so callers get a value in both cases.
 */
package com.torneno.publicportal.helpers;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.portal.persistence.Portal;
import com.torneno.portal.persistence.PortalPublishInfo;
import com.torneno.portal.persistence.PortalService;
import com.torneno.publicportal.service.PortalAdministrationService;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMP;
import com.torneno.publicportal.service.data.PortalMonitoringViewModelEntryFromAMP;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalsMonitoringViewHelper {
    private static final Logger LOG = LoggerFactory.getLogger(PortalsMonitoringViewHelper.class);
    /**
     * Keys of the result map; the function reads SUCCESS to decide which metrics to record.
     */
    public static final String SUCCESS = "success";
    public static final String SITE_ID_KEY = "site_id";
    public static final String PORTALS_KEY = "portals";
    private final PortalAdministrationService portalAdministrationService;
    private final PortalService portalService;

    public PortalsMonitoringViewHelper(PortalAdministrationService portalAdministrationService, PortalService portalService) {
        this.portalAdministrationService = portalAdministrationService;
        this.portalService = portalService;
    }

    /**
     * Takes every portal from getAll(), with no filtering by application.
     */
    public PortalMonitoringViewMetricsData getPortalMonitoringViewData(Integer timeWindow) {
        return getPortalMonitoringViewDataInternal(timeWindow, portalService.getAll());
    }

    public PortalMonitoringViewMetricsData getPortalMonitoringViewData(Integer timeWindow, List<String> portalUuids) {
        List<Portal> portalsRequiringMetrics = new ArrayList<>();
        for (String portalUuid : portalUuids) {
            // Each lookup runs as admin. Any of the three caught exceptions yields null instead of
            // propagating, so one bad UUID does not fail the whole request.
            Portal portal = SpringSecurityContextHelper.runAsAdmin(() -> {
                try {
                    return portalService.getByUuid(portalUuid);
                } catch (InsufficientPrivilegesException | IllegalArgumentException | ObjectNotFoundException e) {
                    return null;
                }});
            // Skipped portals are only logged, so the result can hold fewer rows than UUIDs passed
            // in: three UUIDs with one unresolvable give two rows.
            if (portal != null) {
                portalsRequiringMetrics.add(portal);
            } else {
                LOG.info("Unable to retrieve metrics for portal {}", portalUuid);
            }
        }
        return getPortalMonitoringViewDataInternal(timeWindow, portalsRequiringMetrics);
    }

    private PortalMonitoringViewMetricsData getPortalMonitoringViewDataInternal(Integer timeWindow, List<Portal> portalsRequiringMetrics) {
        try {
            // get webapp uuids
            List<String> portalWebAppUuids = portalsRequiringMetrics.stream()
              .map(portal -> portal.getPublishInfo().getServerlessWebappUuid())
              .collect(Collectors.toList());
            // Caps the batch size at 100: 3 portals give 3, 250 give 100, and an empty list gives
            // 0.
            int batchSize = Math.min(portalWebAppUuids.size(), 100);
            PortalMonitoringViewFromAMP portalMonitoringViewFromAMP =
                portalAdministrationService.getMonitoringViewMetrics(timeWindow, batchSize, portalWebAppUuids);

            List<PortalMonitoringViewMetrics> portalMonitoringViewMetricsList =
                generatePortalMonitoringViewMetricsList(portalMonitoringViewFromAMP.getPortalMonitorEntries(), portalsRequiringMetrics);

            // success is the inverse of the administration service's error flag, so a response
            // that reports an error still carries its site id and rows.
            return new PortalMonitoringViewMetricsData(
                !portalMonitoringViewFromAMP.hasError(),
                portalMonitoringViewFromAMP.getSiteId(),
                portalMonitoringViewMetricsList);
        } catch (RuntimeException e) {
            // Any runtime failure, including one from the administration call, is logged and
            // turned into success false, no site id and an empty list.
            LOG.error("Exception caught fetching portals monitoring view metrics", e);
            return new PortalMonitoringViewMetricsData(false, null, Collections.emptyList());
        }
    }

    /**
     * Static, so the function calls it without the helper bean. The catch-all sets success to
     * Value.FALSE, which is what the function compares against Value.TRUE.
     */
    public static Value transformPortalMonitoringViewDataIntoSailTypes(PortalMonitoringViewMetricsData portalMonitoringViewMetricsData) {
        Map<String, Value> result = new HashMap<>();
        try {
            result.put(SUCCESS, Type.getBooleanValue(portalMonitoringViewMetricsData.getSuccess()));
            result.put(SITE_ID_KEY, Type.STRING.valueOf(portalMonitoringViewMetricsData.getSiteId()));
            result.put(PORTALS_KEY, Type.LIST_OF_MAP.valueOf(portalMonitoringViewMetricsData.getMonitoringViewMetricsListAsImmutableDictionaryList()));
            return Type.MAP.valueOf(ImmutableDictionary.of(result));
        } catch(Exception e) {
            LOG.error("Exception caught transforming portals monitoring view metrics into SAIL types", e);
            // The map may already hold entries written before the failure; these three puts
            // overwrite every key.
            result.put(SUCCESS, Value.FALSE);
            result.put(SITE_ID_KEY, Type.NULL.nullValue());
            result.put(PORTALS_KEY, Type.NULL.nullValue());
            return Type.MAP.valueOf(ImmutableDictionary.of(result));
        }
    }

    /**
     * Returns the application's portal UUIDs in the iteration order of the set it receives. Lookup
     * failures reach the caller as the two checked exceptions.
     */
    public static List<String> getPortalsByAppId(ExtendedApplicationService extendedApplicationService,
                                                 Long appId)
            throws ApplicationNotFoundException, PrivilegeException {
        Application app = extendedApplicationService.getApplication(appId);
        Set<String> portalUuids = app.getObjectsByType(CoreTypeLong.PORTAL);
        return new ArrayList<>(portalUuids);
    }

    private List<PortalMonitoringViewMetrics> generatePortalMonitoringViewMetricsList(
        List<PortalMonitoringViewModelEntryFromAMP> portalMonitorEntries,
        List<Portal> portalsRequiringMetrics
    ) {
        List<PortalMonitoringViewMetrics> portalMonitoringViewMetricsList = new ArrayList<>();
        // Builds one row per portal, in the order of portalsRequiringMetrics, whether or not the
        // administration service returned an entry for it.
        for (Portal portal : portalsRequiringMetrics) {
            PortalPublishInfo portalPublishInfo = portal.getPublishInfo();
            String portalWebAppUuid = portalPublishInfo.getServerlessWebappUuid();

            PortalMonitoringViewModelEntryFromAMP portalMonitorEntryFromAMP =
                getPortalMonitoringEntryByPortalWebAppUuid(portalMonitorEntries, portalWebAppUuid);

            portalMonitoringViewMetricsList.add(new PortalMonitoringViewMetrics(portal, portalPublishInfo, portalMonitorEntryFromAMP));
        }

        return portalMonitoringViewMetricsList;
    }

    private PortalMonitoringViewModelEntryFromAMP getPortalMonitoringEntryByPortalWebAppUuid(
        List<PortalMonitoringViewModelEntryFromAMP> portalMonitorEntries,
        String portalWebAppUuid
    ) {
        // A linear scan that returns the first entry whose portal id equals the webapp UUID. With
        // no match the row is built with null monitoring figures.
        for (PortalMonitoringViewModelEntryFromAMP portalModelEntry : portalMonitorEntries) {
            if (portalModelEntry.getPortalId().equals(portalWebAppUuid)) {
                return portalModelEntry;
            }
        }
        return null;
    }
}
