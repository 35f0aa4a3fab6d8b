/*
 * Checks that the public portal settings are read from JVM system properties named
 * `conf.public-portals.*`, and that defaults apply when a property is unset. A getter reflects a
 * property set after an earlier call on the same instance, so values are looked up at call time
 * rather than cached.
 */
package com.torneno.publicportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PublicPortalConfigurationTest {
  private final PublicPortalConfiguration configuration = new PublicPortalConfiguration();

  @AfterEach
  void clearSettings() {
    // System properties are JVM-wide, so clearing them keeps one test's settings from leaking into
    // the next.
    System.clearProperty("conf.public-portals.maxUploadSize");
    System.clearProperty("conf.public-portals.customDomains");
  }

  @Test
  void readsASettingOverItsDefault() {
    assertEquals(PublicPortalConfiguration.DEFAULT_MAX_UPLOAD_SIZE, configuration.getPortalMaxUploadSize());
    System.setProperty("conf.public-portals.maxUploadSize", "42");
    assertEquals(42, configuration.getPortalMaxUploadSize());
  }

  @Test
  void addsHttpsToAPasHostWithoutProtocol() {
    assertEquals("https://pas.example", PublicPortalConfiguration.addProtocolToPASHostIfNeeded("pas.example"));
    assertEquals("HTTP://pas.example", PublicPortalConfiguration.addProtocolToPASHostIfNeeded("HTTP://pas.example"));
    assertEquals("http://127.0.0.1:1", PublicPortalConfiguration.addProtocolToPASHostIfNeeded("http://127.0.0.1:1"));
    // Null input is expected to fail with a `NullPointerException` rather than return a value.
    assertThrows(NullPointerException.class, () -> PublicPortalConfiguration.addProtocolToPASHostIfNeeded(null));
  }

  @Test
  void publishesToTheFirstCustomDomainOrTheDefaultHost() {
    assertEquals(PublicPortalConfiguration.DEFAULT_PORTAL_HOSTNAME_PLACEHOLDER, configuration.getPortalHostnameForPublish());
    // The list is comma-separated; entries are trimmed, blanks are dropped and order is kept, so
    // this yields a.example then b.example.
    System.setProperty("conf.public-portals.customDomains", " ,a.example, ,b.example");
    // `List.copyOf` makes the check hold whatever collection type the getter returns.
    assertEquals(List.of("a.example", "b.example"), List.copyOf(configuration.getPortalCustomDomains()));
    assertEquals("a.example", configuration.getPortalHostnameForPublish());
  }
}
