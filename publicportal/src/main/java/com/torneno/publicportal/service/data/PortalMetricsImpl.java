/*
 * Holds one portal's metric series as Gson reads them: evaluation requests, errors, and latency at
 * the 50th, 90th and 99th quantiles, each a list of timestamped data points, plus a list of error
 * metric names. The accessors pass the lists through as stored, so a caller that edits a returned
 * list edits this object.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalMetricsImpl implements PortalMetrics {

  @SerializedName("portal_id")
  private String portalId;

  /**
   * The list element type is the PortalMetricDataPoint interface, which Gson cannot instantiate by
   * itself. The Gson instance in use therefore needs a deserializer for it, such as
   * PortalMetricDataPointDeserializer, which yields PortalMetricDataPointImpl objects.
   */
  @SerializedName(PORTAL_EVALUATION_REQUEST_METRIC)
  private List<PortalMetricDataPoint> portalEvaluationRequests;

  @SerializedName(PORTAL_EVALUATION_ERROR_METRIC)
  private List<PortalMetricDataPoint> portalEvaluationErrors;

  /**
   * These JSON keys come from constants inherited from PortalMetrics, so changing a constant there
   * changes the key read here; each must stay a compile-time constant to be allowed in the
   * annotation.
   */
  @SerializedName(PORTAL_EVALUATION_LATENCY_50_QUANTILE_METRIC)
  private List<PortalMetricDataPoint> portalEvaluationLatency50quantile;

  @SerializedName(PORTAL_EVALUATION_LATENCY_90_QUANTILE_METRIC)
  private List<PortalMetricDataPoint> portalEvaluationLatency90quantile;

  @SerializedName(PORTAL_EVALUATION_LATENCY_99_QUANTILE_METRIC)
  private List<PortalMetricDataPoint> portalEvaluationLatency99quantile;

  /**
   * Left null, not empty, when the JSON lacks this key; the same holds for every list field here.
   */
  @SerializedName("error_metric_names")
  private List<String> errorMetricNames;

  public String getPortalId() {
    return portalId;
  }

  public void setPortalId(String portalId) {
    this.portalId = portalId;
  }

  public List<PortalMetricDataPoint> getPortalEvaluationRequests() {
    return portalEvaluationRequests;
  }

  public void setPortalEvaluationRequests(List<PortalMetricDataPoint> portalEvaluationRequests) {
    this.portalEvaluationRequests = portalEvaluationRequests;
  }

  public List<PortalMetricDataPoint> getPortalEvaluationErrors() {
    return portalEvaluationErrors;
  }

  public void setPortalEvaluationErrors(List<PortalMetricDataPoint> portalEvaluationErrors) {
    this.portalEvaluationErrors = portalEvaluationErrors;
  }

  public List<PortalMetricDataPoint> getPortalEvaluationLatency50quantile() {
    return portalEvaluationLatency50quantile;
  }

  public void setPortalEvaluationLatency50quantile(
    List<PortalMetricDataPoint> portalEvaluationLatency50quantile
  ) {
    this.portalEvaluationLatency50quantile = portalEvaluationLatency50quantile;
  }

  public List<PortalMetricDataPoint> getPortalEvaluationLatency90quantile() {
    return portalEvaluationLatency90quantile;
  }

  public void setPortalEvaluationLatency90quantile(
    List<PortalMetricDataPoint> portalEvaluationLatency90quantile
  ) {
    this.portalEvaluationLatency90quantile = portalEvaluationLatency90quantile;
  }

  public List<PortalMetricDataPoint> getPortalEvaluationLatency99quantile() {
    return portalEvaluationLatency99quantile;
  }

  public void setPortalEvaluationLatency99quantile(
    List<PortalMetricDataPoint> portalEvaluationLatency99quantile
  ) {
    this.portalEvaluationLatency99quantile = portalEvaluationLatency99quantile;
  }

  public List<String> getErrorMetricNames() {
    return errorMetricNames;
  }

  public void setErrorMetricNames(List<String> errorMetricNames) {
    this.errorMetricNames = errorMetricNames;
  }
}
