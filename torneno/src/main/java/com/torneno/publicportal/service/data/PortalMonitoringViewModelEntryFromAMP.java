/*
 * One portal's row in the monitoring view. Its status is a plain string rather than a
 * PortalStatus, traffic and error are Integer counts, and the error rate and the 50th, 90th and
 * 99th percentile latencies are Doubles. All values are boxed, so any of them may be null when not
 * set.
 */
package com.torneno.publicportal.service.data;

public interface PortalMonitoringViewModelEntryFromAMP {
    String getPortalId();
    void setPortalId(String portalId);

    String getPortalName();
    void setPortalName(String portalName);

    String getPortalStatus();
    void setPortalStatus(String portalStatus);

    Integer getTraffic();
    void setTraffic(Integer traffic);

    Integer getError();
    void setError(Integer error);

    Double getErrorRate();
    void setErrorRate(Double errorRate);

    Double getLatency50();
    void setLatency50(Double latency50);

    Double getLatency90();
    void setLatency90(Double latency90);

    Double getLatency99();
    void setLatency99(Double latency99);
}
