/*
 * Records how the portals monitoring view function fares: success and error counts plus the
 * latency of the latest call. The collectors are static and registered in the Prometheus default
 * registry when the class loads, so every instance updates the same three metrics.
 */
package com.torneno.portal.monitoring;

import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;

public class PortalMonitoringViewPrometheusMetrics {

  private static final String HELP_STRING = "Portals Monitoring View Function Calls";

  /**
   * Namespace and subsystem prefix the name, giving
   * appian_portal_monitoring_view_function_success_count, which is exposed with a _total suffix.
   */
  private static final Counter MONITORING_VIEW_FUNCTION_SUCCESS =
      initCounter("monitoring_view_function_success_count", HELP_STRING);

  private static final Counter MONITORING_VIEW_FUNCTION_ERROR =
      initCounter("monitoring_view_function_error_count", HELP_STRING);

  /**
   * A gauge keeps only the last latency set, not a distribution; its name is given in full,
   * without namespace or subsystem.
   */
  private static final Gauge MONITORING_VIEW_FUNCTION_LATENCY =
      Gauge.build()
          .name("appian_portal_monitoring_view_function_latency_seconds")
          .help("Portals Monitoring View Function Latency")
          .create()
          .register();

  public void recordSuccessCountPortalsMonitoringViewFunction() {
    MONITORING_VIEW_FUNCTION_SUCCESS.inc();
  }

  public void recordErrorCountPortalsMonitoringViewFunction() {
    MONITORING_VIEW_FUNCTION_ERROR.inc();
  }

  public void recordLatencyPortalsMonitoringViewFunction(long latencyInMs) {
    // Dividing by 1000.0 keeps the fraction: 1500 ms is stored as 1.5 seconds, where integer
    // division would give 1.
    MONITORING_VIEW_FUNCTION_LATENCY.set(latencyInMs / 1000.0);
  }

  private static Counter initCounter(String name, String help) {
    return Counter.build()
        .namespace("appian")
        .subsystem("portal")
        .name(name)
        .help(help)
        .create()
        .register();
  }
}
