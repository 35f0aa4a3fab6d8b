/*
 * Turns one JSON object with timestamp and value members into a PortalMetricDataPointImpl, reading
 * the timestamp as an int and the value as a double; the requested type and the context are not
 * used.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PortalMetricDataPointDeserializer implements JsonDeserializer<PortalMetricDataPoint> {

  @Override
  public PortalMetricDataPoint deserialize(
    JsonElement jElement,
    Type typeOfT,
    JsonDeserializationContext context
  ) throws JsonParseException {
    JsonObject jObject = jElement.getAsJsonObject();

    // An absent key makes get return null, which throws NullPointerException here; a JSON null
    // throws from getAsInt instead.
    int timestamp = jObject.get("timestamp").getAsInt();
    double value = jObject.get("value").getAsDouble();

    final PortalMetricDataPointImpl dataPoint = new PortalMetricDataPointImpl();
    dataPoint.setTimestamp(timestamp);
    dataPoint.setValue(value);
    return dataPoint;
  }

}
