/*
 * Carries one monitoring response: whether fetching succeeded, the site id, and the per-portal
 * metrics in the order the helper built them.
 * getMonitoringViewMetricsListAsImmutableDictionaryList turns that list into an array of
 * dictionaries for the portals entry of the function result. equals compares the lists element by
 * element.
 */
package com.torneno.publicportal.helpers;

import com.torneno.core.data.ImmutableDictionary;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Object for storing the full response: the success flag, the site id
 * and the list of portal level metrics.
 */
public class PortalMonitoringViewMetricsData {
    /**
     * Stored as a primitive, so the Boolean constructor argument is unboxed and getSuccess boxes
     * it again.
     */
    private final boolean success;
    private final String siteId;
    private final List<PortalMonitoringViewMetrics> portalMonitoringViewMetricsList;

    public PortalMonitoringViewMetricsData(
        Boolean success,
        String siteId,
        List<PortalMonitoringViewMetrics> portalMonitoringViewMetricsList
    ) {
        this.success = success;
        this.siteId = siteId;
        this.portalMonitoringViewMetricsList = portalMonitoringViewMetricsList;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getSiteId() {
        return siteId;
    }

    public List<PortalMonitoringViewMetrics> getPortalMonitoringViewMetricsList() {
        return portalMonitoringViewMetricsList;
    }

    /**
     * Keeps list order: array element i is list entry i converted by convertObjectToSailTypes. An
     * empty list gives an empty array, as in the failure results built by the function and the
     * helper.
     */
    public ImmutableDictionary[] getMonitoringViewMetricsListAsImmutableDictionaryList() {
        ImmutableDictionary[] portalMonitoringViewDataDictionaries =
            new ImmutableDictionary[portalMonitoringViewMetricsList.size()];

        for (int i = 0; i < portalMonitoringViewMetricsList.size(); i++) {
            PortalMonitoringViewMetrics currViewMetricsData = portalMonitoringViewMetricsList.get(i);
            portalMonitoringViewDataDictionaries[i] = currViewMetricsData.convertObjectToSailTypes();
        }

        return portalMonitoringViewDataDictionaries;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }

        PortalMonitoringViewMetricsData otherPortalMonitoringViewMetricsData = (PortalMonitoringViewMetricsData) obj;

        if (!Objects.equals(this.success, otherPortalMonitoringViewMetricsData.success)) {
            return false;
        }

        if (!Objects.equals(this.siteId, otherPortalMonitoringViewMetricsData.siteId)) {
            return false;
        }

        // Both lists must be non-null and the same size. Elements are then compared pairwise, so
        // the same rows in a different order are unequal.
        if (this.portalMonitoringViewMetricsList == null || otherPortalMonitoringViewMetricsData.portalMonitoringViewMetricsList == null) {
            return false;
        } else if (this.portalMonitoringViewMetricsList.size() != otherPortalMonitoringViewMetricsData.portalMonitoringViewMetricsList.size()) {
            return false;
        } else {
            for (int i = 0; i < this.portalMonitoringViewMetricsList.size(); i++) {
                if (!this.portalMonitoringViewMetricsList.get(i).equals(otherPortalMonitoringViewMetricsData.portalMonitoringViewMetricsList.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the list through its array form, so lists with equal elements in the same order
        // give the same value.
        return Objects.hash(success, siteId, Arrays.hashCode(portalMonitoringViewMetricsList.toArray()));
    }

}
