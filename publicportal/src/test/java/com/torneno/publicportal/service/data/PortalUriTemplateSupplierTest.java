package com.torneno.publicportal.service.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.appian.uri.UriTemplateProvider;
import com.appian.uri.UriTemplateUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class PortalUriTemplateSupplierTest {

  @Test
  void serializesEveryPortalUriTemplate() {
    String serialized = new PortalUriTemplateSupplier(() -> new UriTemplateProvider("http://suite"),
        new UriTemplateUtils.UriTemplateSerializer()).get();

    JsonObject templates = JsonParser.parseString(serialized).getAsJsonObject();
    // A JSON object keeps one entry per name. Equal counts therefore mean every key has a distinct
    // rel.
    assertEquals(PortalUriTemplateKey.values().length, templates.size());
    for (PortalUriTemplateKey key : PortalUriTemplateKey.values()) {
      String rel = key.key().getRel();
      // The expected URL follows this provider's rule: base URI, then "/rest/", then the rel.
      assertEquals("http://suite/rest/" + rel, templates.get(rel).getAsString());
    }
  }
}
