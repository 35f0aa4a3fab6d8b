/*
 * Declares the portal administration contract: registration-key handling, creating, updating and
 * deleting a portal from a zip archive with a configuration map and extra files, listing and
 * lookup, URL and domain queries, and log, metric and monitoring retrieval. Configuration maps are
 * keyed by the string constants below. The only method with a body is getPortals, which is built
 * on getAllPortals, so an implementation supplies every other method.
 */
package com.torneno.publicportal.service;

import com.torneno.publicportal.service.data.PortalDetails;
import com.torneno.publicportal.service.data.PortalInfo;
import com.torneno.publicportal.service.data.PortalMetrics;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMP;

import java.io.File;
import java.io.InputStream;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public interface PortalAdministrationService {

    /**
     * Keys into the configuration map passed to createPortal and updatePortal. Changing a value
     * changes the key under which that setting is stored, so code that reads the map with the old
     * string would no longer find the entry.
     */
    String CONFIGURATION_API_KEY = "api_key";
    String CONFIGURATION_BRANDING_KEY = "branding";
    String CONFIGURATION_CAPTCHA_KEY = "captcha";
    String CONFIGURATION_MAX_UPLOAD_SIZE = "max_upload_size";
    String CONFIGURATION_SERVICE_ACCOUNT_UUID = "service_account_uuid";
    String CONFIGURATION_USE_EXISTING_APP_PROPERTIES_KEY = "use_existing_app_props";
    String CONFIGURATION_IS_COMMUNITY_EDITION_SITE_KEY = "is_community_edition_site";
    String CONFIGURATION_LOCALE_KEY = "locale";
    String CONFIGURATION_TIMEZONE_ID_KEY = "timezone_id";
    String CONFIGURATION_CALENDAR_ID_KEY = "calendar_id";
    String CONFIGURATION_PDO_NAME_KEY = "pdo_name";
    String CONFIGURATION_SERVICE_ACCOUNT_NAME_KEY = "service_account_name";
    String CONFIGURATION_FEATURE_TOGGLE_KEY = "feature_toggles";
    String CONFIGURATION_PLATFORM_IDS_KEY = "platformIds";
    String CONFIGURATION_HOSTNAME_KEY = "hostname";
    String CONFIGURATION_PORTAL_UUID_KEY = "portalUuid";
    String CONFIGURATION_PRECEDENT_PORTAL_URL_STUB_MAP_KEY = "precedent_portal_url_stub_map";
    String CONFIGURATION_RECORD_TYPE_PK_IDENTIFIER_MAP_KEY = "record_type_pk_identifier_map";
    String CONFIGURATION_ENABLED_LOCALES_KEY = "enabled_locales";
    String CONFIGURATION_ALLOWED_ORIGINS_KEY = "allowed_origins";

    int MAX_ZIP_SIZE_IN_MB = 15;

    PrivateKey registerIfUnregistered(String keyAlias);

    void rotateRegistrationKey();

    String createPortal(String portalName, File zipFile, byte[] zipBytes, String serviceAccountUuid,
                      Map<String, Object> configuration, Map<String, File> files, String authToken);

    List<PortalInfo> getAllPortals();

    /**
     * Loads every portal through getAllPortals on each call and keeps those whose id is in
     * portalIds, in the order getAllPortals returns them. A null list yields an empty result. Ids
     * with no matching portal are simply absent. A null portalIds throws NullPointerException as
     * soon as there is a portal to test.
     */
    default List<PortalInfo> getPortals(Set<String> portalIds) {
        List<PortalInfo> allPortals = getAllPortals();
        if(allPortals == null) return Collections.emptyList();
        // Builds a new list each call; for example, ids {"a","c"} over portals a, b, c give [a,
        // c].
        return allPortals.stream()
                .filter(portalInfo ->  portalIds.contains(portalInfo.getPortalId()))
                .collect(Collectors.toList());
    }

    PortalDetails getPortal(String portalId);

    String updatePortal(String portalId, String portalName, File zipFile, byte[] zipBytes, String serviceAccountUuid,
                      Map<String, Object> configuration, Map<String, File> files, String authToken);

    void deletePortal(String portalId);

    String getUrlPreview(String urlStubToCheck);

    Set<String> getValidPortalDomainSet();

    String getDefaultHost();

    InputStream getLogsAsStream(String portalId, Integer startTime, Integer endTime, Integer maxLines);

    List<PortalMetrics> getMetrics(List<String> portalIds, Integer startTime, Integer endTime);

    PortalMonitoringViewFromAMP getMonitoringViewMetrics(Integer timeWindow, Integer batchSize, List<String> portalIds);
}
