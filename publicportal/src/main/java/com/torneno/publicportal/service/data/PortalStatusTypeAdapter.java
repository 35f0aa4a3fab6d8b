/*
 * Writes a PortalStatus as its name string and reads it back through PortalStatus.fromName, so the
 * round trip relies on the two agreeing.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PortalStatusTypeAdapter extends TypeAdapter<PortalStatus> {
  @Override
  public void write(JsonWriter out, PortalStatus value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }

    out.value(value.getName());
  }

  @Override
  public PortalStatus read(JsonReader in) throws IOException {
    // A JSON null reads as UNKNOWN, never null, matching the status field defaults.
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return PortalStatus.UNKNOWN;
    }

    String portalStatusSerialized = in.nextString();
    return PortalStatus.fromName(portalStatusSerialized);
  }
}
