/*
 * One point of a metric series: an integer timestamp paired with a Double value.
 */
package com.torneno.publicportal.service.data;

public interface PortalMetricDataPoint {
    
    Integer getTimestamp();

    void setTimestamp(Integer timestamp);

    Double getValue();

    void setValue(Double value);
}
