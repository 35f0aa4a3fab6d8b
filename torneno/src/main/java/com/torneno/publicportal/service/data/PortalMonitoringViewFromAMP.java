/*
 * Monitoring snapshot for one site, as returned by getMonitoringViewMetrics. It holds a site id, a
 * boolean error flag and a list of per-portal entries. The flag is read with hasError and written
 * with setError, not through a matching get/set pair.
 */
package com.torneno.publicportal.service.data;

import java.util.List;

public interface PortalMonitoringViewFromAMP {
    String getSiteId();
    void setSiteId(String siteId);
    boolean hasError();
    void setError(boolean hasError);
    List<PortalMonitoringViewModelEntryFromAMP> getPortalMonitorEntries();
    void setPortalMonitorEntries(List<PortalMonitoringViewModelEntryFromAMP> portalMonitorEntries);
}
