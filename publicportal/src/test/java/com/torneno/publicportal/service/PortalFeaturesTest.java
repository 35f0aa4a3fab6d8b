/*
 * Checks that PortalFeatures packs toggles and settings into one feature byte shown as lowercase
 * hex. The bits for on-disk logs and JVM debugging follow system properties, which clearSettings
 * removes after each test.
 */
package com.torneno.publicportal.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PortalFeaturesTest {
  private static final String SCALE_TO_ZERO = "ae.portals-microservice.allow-portals-to-scale-to-zero";
  private static final String JVM_DEBUGGING = "ae.portals-microservice.allow-portal-jvm-debugging";
  private static final String ON_DISK_LOGS = "conf.portal-service.onDiskLogs.enabled";

  @AfterEach
  void clearSettings() {
    System.clearProperty(ON_DISK_LOGS);
    System.clearProperty(JVM_DEBUGGING);
  }

  @Test
  void featureBytesFollowTogglesAndTheOnDiskLogsSetting() {
    // Both toggle definitions are false, so the first byte shows only the bits that do not depend
    // on them.
    PortalFeatures features = new PortalFeatures(new FeatureToggleClient(
        List.of(new FeatureToggleDefinition(SCALE_TO_ZERO, false), new FeatureToggleDefinition(JVM_DEBUGGING, false))));
    // bits 0, 1, 5 and 6 are always on: 0110 0011
    assertEquals("63", features.getFeatureByteString());

    System.setProperty(ON_DISK_LOGS, "true");
    // The JVM-debugging bit turns on from the system property even though its toggle definition
    // above is false.
    System.setProperty(JVM_DEBUGGING, "true");
    // on-disk logs (bit 3) and JVM debugging (bit 4) join them: 0111 1011
    assertEquals("7b", features.getFeatureByteString());
  }
}
