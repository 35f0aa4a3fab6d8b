/*
 * Holds one portal's row in the monitoring view: name, UUID and publish details from the portal
 * record, plus status, traffic, error and latency figures that may be absent. Instances come from
 * three constructors: explicit values; a portal with its publish info and a possibly null
 * monitoring entry; or a list in exactly the order toList() writes. convertObjectToSailTypes maps
 * each field to a named expression value for the portals list of the response, and equals compares
 * all eleven fields.
 */
package com.torneno.publicportal.helpers;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.torneno.portal.persistence.Portal;
import com.torneno.portal.persistence.PortalPublishInfo;
import com.torneno.publicportal.service.data.PortalMonitoringViewModelEntryFromAMP;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Object for storing portal level monitoring metrics.
 */
public class PortalMonitoringViewMetrics {
    private final String portalName;
    /**
     * The getTime() value of the publish info's audit update timestamp. It becomes a timestamp
     * value again only in convertObjectToSailTypes.
     */
    private final Long publishedOn;
    private final String publishedBy;
    private final String pdoUuid;
    /**
     * From here down, values come from the monitoring entry, and all of them are null when no
     * entry matched the portal.
     */
    private final String portalStatus;
    private final Integer traffic;
    private final Integer error;
    private final Double errorRate;
    private final Double latency50;
    private final Double latency90;
    private final Double latency99;

    public PortalMonitoringViewMetrics(
        String portalName,
        Long publishedOn,
        String publishedBy,
        String pdoUuid,
        String portalStatus,
        Integer traffic,
        Integer error,
        Double errorRate,
        Double latency50,
        Double latency90,
        Double latency99
    ) {
        this.portalName = portalName;
        this.publishedOn = publishedOn;
        this.publishedBy = publishedBy;
        this.pdoUuid = pdoUuid;
        this.portalStatus = portalStatus;
        this.traffic = traffic;
        this.error = error;
        this.errorRate = errorRate;
        this.latency50 = latency50;
        this.latency90 = latency90;
        this.latency99 = latency99;
    }

    /**
     * Identity fields are always read from the portal and its publish info, so portalPublishInfo
     * and its audit info must be non-null; only entry may be null.
     */
    public PortalMonitoringViewMetrics(Portal portal, PortalPublishInfo portalPublishInfo, PortalMonitoringViewModelEntryFromAMP entry) {
        this.portalName = portal.getName();
        this.publishedOn = portalPublishInfo.getAuditInfo().getUpdatedTs().getTime();
        this.publishedBy = portalPublishInfo.getAuditInfo().getUpdatedByUsername();
        this.pdoUuid = portal.getUuid();

        // A null entry leaves every monitoring figure null, so the row still shows the portal's
        // name and publish details.
        if (entry != null) {
            this.portalStatus = entry.getPortalStatus();
            this.traffic = entry.getTraffic();
            this.error = entry.getError();
            this.errorRate = entry.getErrorRate();
            this.latency50 = entry.getLatency50();
            this.latency90 = entry.getLatency90();
            this.latency99 = entry.getLatency99();
        } else {
            this.portalStatus = null;
            this.traffic = null;
            this.error = null;
            this.errorRate = null;
            this.latency50 = null;
            this.latency90 = null;
            this.latency99 = null;
        }
    }

    /**
     * Builds the metrics from their list representation, in the order produced by toList().
     **/
    public PortalMonitoringViewMetrics(List metrics) {
        // Indexes 0 to 10 must match toList(). A field moved in either place swaps values silently
        // or throws ClassCastException here.
        this.portalName = (String) metrics.get(0);
        this.publishedOn = (Long)metrics.get(1);
        this.publishedBy = (String)metrics.get(2);
        this.pdoUuid = (String)metrics.get(3);
        this.portalStatus = (String)metrics.get(4);
        // traffic and error are read through Number, so a Long in the list is accepted too: 42L
        // becomes 42, and null stays null.
        this.traffic = longToInteger((Number) metrics.get(5));
        this.error = longToInteger((Number) metrics.get(6));
        this.errorRate = (Double)metrics.get(7);
        this.latency50 = (Double)metrics.get(8);
        this.latency90 = (Double)metrics.get(9);
        this.latency99 = (Double)metrics.get(10);
    }

    /**
     * Narrows with intValue(), so a value beyond the int range wraps rather than failing; for
     * example, 2147483648L becomes -2147483648.
     */
    private Integer longToInteger(Number value) {
        if (value == null) {
            return null;
        }
        return value.intValue();
    }

    // List representation of the metrics, including the portal monitor metrics received from AMP
    public List toList() {
        // This order is the contract for the List constructor: name, publishedOn, publishedBy,
        // pdoUuid, status, traffic, error and errorRate, then the 50, 90 and 99 latencies at
        // indexes 8 to 10.
        return Lists.newArrayList(
            this.portalName,
            this.publishedOn,
            this.publishedBy,
            this.pdoUuid,
            this.portalStatus,
            this.traffic,
            this.error,
            this.errorRate,
            this.latency50,
            this.latency90,
            this.latency99
        );
    }

    /**
     * Builds a map keyed by the snake_case names below. These keys form each entry of the portals
     * list in the function's result, so renaming one changes the response shape.
     */
    public ImmutableDictionary convertObjectToSailTypes() {
        // Current Property names
        final String PORTAL_NAME = "portal_name";
        final String PUBLISHED_BY = "published_by";
        final String PUBLISHED_ON = "published_on";
        final String PDO_UUID = "pdo_uuid";
        final String PORTAL_STATUS = "portal_status";
        final String TRAFFIC = "traffic";
        final String ERROR = "error";
        final String ERROR_RATE = "error_rate";
        final String LATENCY50 = "latency50";
        final String LATENCY90 = "latency90";
        final String LATENCY99 = "latency99";

        Map<String, Value> portalMonitoringViewMetricsMap = new HashMap<>();

        portalMonitoringViewMetricsMap.put(PORTAL_NAME, Type.STRING.valueOf(this.portalName));
        portalMonitoringViewMetricsMap.put(PUBLISHED_BY, Type.STRING.valueOf(this.publishedBy));
        // publishedOn is passed through Cast.toKTimestamp before it becomes a TIMESTAMP value; it
        // is the only field converted this way.
        portalMonitoringViewMetricsMap.put(PUBLISHED_ON, Type.TIMESTAMP.valueOf(Cast.toKTimestamp(this.publishedOn)));
        portalMonitoringViewMetricsMap.put(PDO_UUID, Type.STRING.valueOf(this.pdoUuid));
        portalMonitoringViewMetricsMap.put(PORTAL_STATUS, Type.STRING.valueOf(this.portalStatus));
        portalMonitoringViewMetricsMap.put(TRAFFIC, Type.INTEGER.valueOf(this.traffic));
        portalMonitoringViewMetricsMap.put(ERROR, Type.INTEGER.valueOf(this.error));
        portalMonitoringViewMetricsMap.put(ERROR_RATE, Type.DOUBLE.valueOf(this.errorRate));
        portalMonitoringViewMetricsMap.put(LATENCY50, Type.DOUBLE.valueOf(this.latency50));
        portalMonitoringViewMetricsMap.put(LATENCY90, Type.DOUBLE.valueOf(this.latency90));
        portalMonitoringViewMetricsMap.put(LATENCY99, Type.DOUBLE.valueOf(this.latency99));

        return ImmutableDictionary.of(portalMonitoringViewMetricsMap);
    }

    /**
     * Every field is compared with Objects.equals, so two nulls count as equal. getClass() must
     * match exactly, so a subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }

        PortalMonitoringViewMetrics otherPortalMonitoringViewMetrics = (PortalMonitoringViewMetrics) obj;

        if (!Objects.equals(this.portalName, otherPortalMonitoringViewMetrics.portalName)) {
            return false;
        }

        if (!Objects.equals(this.publishedBy, otherPortalMonitoringViewMetrics.publishedBy)) {
            return false;
        }

        if (!Objects.equals(this.publishedOn, otherPortalMonitoringViewMetrics.publishedOn)) {
            return false;
        }

        if (!Objects.equals(this.pdoUuid, otherPortalMonitoringViewMetrics.pdoUuid)) {
            return false;
        }

        if (!Objects.equals(this.portalStatus, otherPortalMonitoringViewMetrics.portalStatus)) {
            return false;
        }

        if (!Objects.equals(this.traffic, otherPortalMonitoringViewMetrics.traffic)) {
            return false;
        }

        if (!Objects.equals(this.error, otherPortalMonitoringViewMetrics.error)) {
            return false;
        }

        if (!Objects.equals(this.errorRate, otherPortalMonitoringViewMetrics.errorRate)) {
            return false;
        }

        if (!Objects.equals(this.latency50, otherPortalMonitoringViewMetrics.latency50)) {
            return false;
        }

        if (!Objects.equals(this.latency90, otherPortalMonitoringViewMetrics.latency90)) {
            return false;
        }

        if (!Objects.equals(this.latency99, otherPortalMonitoringViewMetrics.latency99)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(portalName, publishedBy, publishedOn, pdoUuid, portalStatus, error, errorRate, latency50, latency90, latency99);
    }

}
