/*
 * Records Prometheus metrics for calls to the portal administration service, each tagged with the
 * site id given to the constructor. Seven counters count calls, split by a SUCCESS or FAILURE
 * status label. One gauge holds the latest latency of the monitoring-view metrics query. The
 * collectors are static and registered once when the class loads, so all instances share them and
 * differ only in the site label they write.
 */
package com.torneno.publicportal.monitoring;

import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;

public class PortalAdministrationServicePrometheusMetrics {

  private static final String LABEL_SITE_ID = "site_id";
  private static final String LABEL_STATUS = "status";

  private static final String HELP_STRING = "Portal Administration Service CRUD Calls";

  public enum Status {
    SUCCESS,
    FAILURE
  }

  /**
   * Label order must match the values passed to labels(): site id first, then status.
   */
  private static final String[] LABELS_ARRAY = {LABEL_SITE_ID, LABEL_STATUS};

  /**
   * Built without a namespace or subsystem, so unlike the counters its name is registered exactly
   * as written; it carries only the site label.
   */
  private static final Gauge GET_PORTAL_MONITORING_VIEW_METRICS_INVOCATION_LATENCY =
      initGauge(
          "appian_portal_get_monitoring_metrics_query_pas_latency_seconds",
          "Portal Monitoring View Metric",
          new String[] {LABEL_SITE_ID});

  private static final Counter PAS_CREATE_CALL =
      initCounter("pas_create_call_count", HELP_STRING, LABELS_ARRAY);

  private static final Counter PAS_DELETE_CALL =
      initCounter("pas_delete_call_count", HELP_STRING, LABELS_ARRAY);

  private static final Counter PAS_UPDATE_CALL =
      initCounter("pas_update_call_count", HELP_STRING, LABELS_ARRAY);

  private static final Counter PAS_GET_MONITORING_VIEW_METRICS_CALL =
      initCounter("pas_get_monitoring_view_metrics_call_count", HELP_STRING, LABELS_ARRAY);

  private static final Counter PAS_GET_METRICS_CALL =
      initCounter("pas_get_metrics_call_count", HELP_STRING, LABELS_ARRAY);

  private static final Counter PAS_GET_PORTAL_CALL =
      initCounter("pas_get_portal_call_count", HELP_STRING, LABELS_ARRAY);

  private static final Counter PAS_GET_ALL_PORTALS_CALL =
      initCounter("pas_get_all_portals_call_count", HELP_STRING, LABELS_ARRAY);
  private final String siteId;

  /**
   * Every sample this instance records is labelled with this id.
   */
  public PortalAdministrationServicePrometheusMetrics(String siteId) {
    this.siteId = siteId;
  }

  /* Gauges */

  public void recordLatencyInvokeGetPortalMonitoringViewMetrics(double latencyInMs) {
    // Converts milliseconds to seconds, e.g. 250 ms is stored as 0.25; set replaces the earlier
    // value, so only the latest call per site is kept.
    GET_PORTAL_MONITORING_VIEW_METRICS_INVOCATION_LATENCY.labels(siteId).set(latencyInMs / 1000.0);
  }

  /* Counters */

  public void recordPasCreateCall(Status status) {
    // The enum constant name becomes the label value, giving each site one series per status.
    PAS_CREATE_CALL.labels(siteId, status.name()).inc();
  }

  public void recordPasUpdateCall(Status status) {
    PAS_UPDATE_CALL.labels(siteId, status.name()).inc();
  }

  public void recordPasDeleteCall(Status status) {
    PAS_DELETE_CALL.labels(siteId, status.name()).inc();
  }

  public void recordPasGetMonitoringViewMetricsCall(Status status) {
    PAS_GET_MONITORING_VIEW_METRICS_CALL.labels(siteId, status.name()).inc();
  }

  public void recordPasGetMetricsCall(Status status) {
    PAS_GET_METRICS_CALL.labels(siteId, status.name()).inc();
  }

  public void recordPasGetPortalCall(Status status) {
    PAS_GET_PORTAL_CALL.labels(siteId, status.name()).inc();
  }

  public void recordPasGetAllPortalsCall(Status status) {
    PAS_GET_ALL_PORTALS_CALL.labels(siteId, status.name()).inc();
  }

  /**
   * Namespace and subsystem are joined to the given name with underscores; register() adds the
   * counter to the default registry, where registering the same name twice fails.
   */
  private static Counter initCounter(String name, String help, String[] labelNames) {
    return Counter.build()
        .namespace("appian")
        .subsystem("portal")
        .name(name)
        .help(help)
        .labelNames(labelNames)
        .create()
        .register();
  }

  private static Gauge initGauge(String name, String help, String[] labelNames) {
    return Gauge.build().name(name).help(help).labelNames(labelNames).create().register();
  }
}
