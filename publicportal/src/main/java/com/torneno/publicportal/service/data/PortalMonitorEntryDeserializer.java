/*
 * Builds a PortalMonitoringViewModelEntryFromAMPImpl from one JSON object. It reads nine fixed
 * snake_case keys through small null-aware helpers and passes the values to a factory method that
 * sets each one. Every numeric member is read as a Double, and traffic and error are then cut to
 * Integer on their way into the entry.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PortalMonitorEntryDeserializer
    implements JsonDeserializer<PortalMonitoringViewModelEntryFromAMP> {

  @Override
  public PortalMonitoringViewModelEntryFromAMP deserialize(
      JsonElement jElement, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    JsonObject jObject = jElement.getAsJsonObject();

    String portalId = parseJsonString(jObject, "portal_id");
    String portalName = parseJsonString(jObject, "portal_name");
    String portalStatus = parseJsonString(jObject, "portal_status");
    Double traffic = parseJsonDouble(jObject, "traffic");
    Double error = parseJsonDouble(jObject, "error");
    Double errorRate = parseJsonDouble(jObject, "error_rate");
    Double latency50 = parseJsonDouble(jObject, "latency50");
    Double latency90 = parseJsonDouble(jObject, "latency90");
    Double latency99 = parseJsonDouble(jObject, "latency99");

    return createPortalMonitoringViewEntry(
        portalId,
        portalName,
        portalStatus,
        traffic,
        error,
        errorRate,
        latency50,
        latency90,
        latency99);
  }

  /**
   * Every key must be present: a JSON null gives null, but an absent key makes get return null,
   * and the isJsonNull call then throws NullPointerException.
   */
  private Double parseJsonDouble(JsonObject jObject, String key) {
    return jObject.get(key).isJsonNull() ? null : jObject.get(key).getAsDouble();
  }

  /**
   * getAsString also accepts a number or boolean primitive and returns its text form, so a status
   * sent as a number still reads.
   */
  private String parseJsonString(JsonObject jObject, String key) {
    return jObject.get(key).isJsonNull() ? null : jObject.get(key).getAsString();
  }

  private PortalMonitoringViewModelEntryFromAMPImpl createPortalMonitoringViewEntry(
      String portalId,
      String portalName,
      String portalStatus,
      Double traffic,
      Double error,
      Double errorRate,
      Double latency50,
      Double latency90,
      Double latency99) {
    PortalMonitoringViewModelEntryFromAMPImpl entry = new PortalMonitoringViewModelEntryFromAMPImpl();
    entry.setPortalId(portalId);
    entry.setPortalName(portalName);
    entry.setPortalStatus(portalStatus);
    entry.setTraffic(doubleToInteger(traffic));
    entry.setError(doubleToInteger(error));
    entry.setErrorRate(errorRate);
    entry.setLatency50(latency50);
    entry.setLatency90(latency90);
    entry.setLatency99(latency99);
    return entry;
  }

  /**
   * Java narrowing truncates toward zero: 12.9 becomes 12, -1.5 becomes -1, NaN becomes 0, and
   * values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE. A null passes through as
   * null.
   */
  private Integer doubleToInteger(Double value) {
    if (value == null) {
      return null;
    }
    return value.intValue();
  }
}
