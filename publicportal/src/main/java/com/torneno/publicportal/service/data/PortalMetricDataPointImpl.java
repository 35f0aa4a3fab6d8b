/*
 * Mutable holder for one metric sample: an Integer timestamp and a Double value, both boxed so
 * that either can stay null.
 */
package com.torneno.publicportal.service.data;

public class PortalMetricDataPointImpl implements PortalMetricDataPoint {

  private Integer timestamp;

  private Double value;

  public Integer getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Integer timestamp) {
    this.timestamp = timestamp;
  }

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }
}
