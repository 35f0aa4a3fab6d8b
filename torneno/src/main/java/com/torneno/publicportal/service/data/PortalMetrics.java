/*
 * Holds the metric series that getMetrics returns for one portal. Each series is a list of
 * PortalMetricDataPoint, covering evaluation requests, evaluation errors, and 50th, 90th and 99th
 * percentile latency. The portal id ties the series back to the requested portalIds, and a
 * separate list holds error metric names as strings.
 */
package com.torneno.publicportal.service.data;

import java.util.List;

public interface PortalMetrics {
    /**
     * Metric names that match the five series below one for one. The request and error names end
     * in an increase5m suffix, and the latency names end in a quantile suffix that matches the
     * percentile in their getter names.
     */
    String PORTAL_EVALUATION_REQUEST_METRIC = "portal:appian_portal_evaluation_requests:increase5m";
    String PORTAL_EVALUATION_ERROR_METRIC = "portal:appian_portal_evaluation_errors:increase5m";
    String PORTAL_EVALUATION_LATENCY_50_QUANTILE_METRIC = "portal:appian_portal_evaluation_latency_seconds_bucket:50quantile";
    String PORTAL_EVALUATION_LATENCY_90_QUANTILE_METRIC = "portal:appian_portal_evaluation_latency_seconds_bucket:90quantile";
    String PORTAL_EVALUATION_LATENCY_99_QUANTILE_METRIC = "portal:appian_portal_evaluation_latency_seconds_bucket:99quantile";

    String getPortalId();

    void setPortalId(String portalId);

    List<PortalMetricDataPoint> getPortalEvaluationRequests();

    void setPortalEvaluationRequests(List<PortalMetricDataPoint> portalEvaluationRequests);

    List<PortalMetricDataPoint> getPortalEvaluationErrors();

    void setPortalEvaluationErrors(List<PortalMetricDataPoint> portalEvaluationErrors);

    List<PortalMetricDataPoint> getPortalEvaluationLatency50quantile();

    void setPortalEvaluationLatency50quantile(List<PortalMetricDataPoint> portalEvaluationLatency50quantile);

    List<PortalMetricDataPoint> getPortalEvaluationLatency90quantile();

    void setPortalEvaluationLatency90quantile(List<PortalMetricDataPoint> portalEvaluationLatency90quantile);

    List<PortalMetricDataPoint> getPortalEvaluationLatency99quantile();

    void setPortalEvaluationLatency99quantile(List<PortalMetricDataPoint> portalEvaluationLatency99quantile);

    List<String> getErrorMetricNames();

    void setErrorMetricNames(List<String> errorMetricNames);
}
