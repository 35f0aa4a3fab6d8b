/*
 * One row of portal monitoring data: id, name and status as strings, traffic and error as Integer,
 * and error rate plus three latency quantiles as Double. PortalMonitorEntryDeserializer builds it
 * through the setters, while the @SerializedName keys let Gson read or write it field by field.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.annotations.SerializedName;

/**
 * An object representing a view model from AMP for the portal monitoring page. It is used to hold
 * the data to be displayed on the page.
 */
public class PortalMonitoringViewModelEntryFromAMPImpl implements PortalMonitoringViewModelEntryFromAMP {
  @SerializedName("portal_id")
  private String portalId;

  @SerializedName("portal_name")
  private String portalName;

  @SerializedName("portal_status")
  private String portalStatus;

  /**
   * Stored as an Integer, but the deserializer reads traffic as a double and truncates it, so 10.7
   * arrives as 10.
   */
  @SerializedName("traffic")
  private Integer traffic;

  @SerializedName("error")
  private Integer error;

  /**
   * All values are boxed, so null stands for a missing or JSON-null value; by default Gson leaves
   * null fields out when writing.
   */
  @SerializedName("error_rate")
  private Double errorRate;

  @SerializedName("latency50")
  private Double latency50;

  @SerializedName("latency90")
  private Double latency90;

  @SerializedName("latency99")
  private Double latency99;

  @Override
  public String getPortalId() {
    return portalId;
  }

  public void setPortalId(String portalId) {
    this.portalId = portalId;
  }

  public String getPortalName() {
    return portalName;
  }

  public void setPortalName(String portalName) {
    this.portalName = portalName;
  }

  @Override
  public String getPortalStatus() {
    return portalStatus;
  }

  public void setPortalStatus(String portalStatus) {
    this.portalStatus = portalStatus;
  }

  @Override
  public Integer getTraffic() {
    return traffic;
  }

  public void setTraffic(Integer traffic) {
    this.traffic = traffic;
  }

  @Override
  public Integer getError() {
    return error;
  }

  public void setError(Integer error) {
    this.error = error;
  }

  @Override
  public Double getErrorRate() {
    return errorRate;
  }

  public void setErrorRate(Double errorRate) {
    this.errorRate = errorRate;
  }

  @Override
  public Double getLatency50() {
    return latency50;
  }

  public void setLatency50(Double latency50) {
    this.latency50 = latency50;
  }

  @Override
  public Double getLatency90() {
    return latency90;
  }

  public void setLatency90(Double latency90) {
    this.latency90 = latency90;
  }

  @Override
  public Double getLatency99() {
    return latency99;
  }

  public void setLatency99(Double latency99) {
    this.latency99 = latency99;
  }
}
