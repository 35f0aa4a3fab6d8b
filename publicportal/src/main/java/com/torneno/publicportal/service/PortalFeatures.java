package com.torneno.publicportal.service;

import com.torneno.features.FeatureToggleClient;
import com.torneno.portal.featuretoggle.PortalServiceConfiguration;
import com.torneno.publicportal.FeatureToggleConstants;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.annotations.VisibleForTesting;

/**
 * Turns the features this site supports into the hex string sent with every portal body.
 */
public class PortalFeatures {

  private final FeatureToggleClient featureToggleClient;
  private final PortalServiceConfiguration portalServiceConfiguration;

  /**
   * Each bitIndex must be unique and lie in 0..count-1. The array in featuresToBooleanArray is
   * sized by the number of constants and indexed by bitIndex, so a gap throws and a duplicate
   * merges two bits.
   */
  public enum PortalFeature {
    FASTER_PUBLISH(0), // fast site publishing
    HEALTHZ_ENDPOINT(1), // Enable the /healthz endpoint for liveness checks
    SCALE_TO_ZERO(2) { // Enable scaling down to zero for eligible sites
      @Override
      public boolean isSupported(FeatureToggleClient featureToggleClient, PortalServiceConfiguration config) {
        return featureToggleClient.isFeatureEnabled(FeatureToggleConstants.IS_PORTALS_SCALE_TO_ZERO_ENABLED);
      }
    },
    ON_DISK_LOGS(3) { // Write logs to persistent volume instead of to stdout
      @Override
      public boolean isSupported(FeatureToggleClient featureToggleClient, PortalServiceConfiguration config) {
        return config.isPortalsOnDiskLogsEnabled();
      }
    },
    REMOTE_JVM_DEBUGGING(4) { // Enable remote JVM debugging on deployed portals
      @Override
      public boolean isSupported(FeatureToggleClient featureToggleClient, PortalServiceConfiguration config) {
        return featureToggleClient.isFeatureEnabled(FeatureToggleConstants.IS_PORTALS_JVM_DEBUGGING_ENABLED);
      }
    },
    FAIL_WHALE(5), // Show a fail-whale page to the end-user if the portal cannot be thawed
    PRODUCT_METRICS_VECTOR_LOGGING(6);

    private final int bitIndex;

    PortalFeature(int bitIndex) {
      this.bitIndex = bitIndex;
    }

    /**
     * Supported unless a constant overrides this with a toggle or configuration check.
     */
    public boolean isSupported(
        final FeatureToggleClient featureToggleClient, final PortalServiceConfiguration config) {
      return true;
    }

    public int getBitIndex() {
      return bitIndex;
    }
  }

  public PortalFeatures(FeatureToggleClient featureToggleClient) {
    this(featureToggleClient,
        ConfigurationFactory.getConfiguration(PortalServiceConfiguration.class));
  }

  public PortalFeatures(
      FeatureToggleClient featureToggleClient,
      PortalServiceConfiguration portalServiceConfiguration) {
    this.featureToggleClient = featureToggleClient;
    this.portalServiceConfiguration = portalServiceConfiguration;
  }

  @VisibleForTesting
  boolean[] featuresToBooleanArray() {
    PortalFeature[] portalFeatures = PortalFeature.values();
    final boolean[] featuresArr = new boolean[portalFeatures.length];

    for (PortalFeature feature : portalFeatures) {
      if (feature.isSupported(featureToggleClient, portalServiceConfiguration)) {
        featuresArr[feature.getBitIndex()] = true;
      }
    }
    return featuresArr;
  }

  public String getFeatureByteString() {
    final boolean[] featuresArr = featuresToBooleanArray();

    StringBuilder featureStrBuilder = new StringBuilder();

    // Worked example with the seven features. If all are on, bits 0-3 give f and bits 4-6 give
    // 0111 = 7, so "f7" is built and returned as "7f". With 2, 3 and 4 off, the groups are 0011 =
    // 3 and 0110 = 6, giving "63".
    for (int i = 0; i < featuresArr.length; i = i + 4) {

      int partialFeatureSet = 0;

      // -- Combine next four features into a single hex character --
      // bits, from left to right: feature i+3, i+2, i+1, i+0 (1 = on, 0 = off)
      // 0000 means all four features are disabled
      // 0110 means features 1 & 2 are enabled (0 is rightmost, counted from 0)
      // 1111 all four features are enabled

      for (int j = 0; j < 4 && i + j != featuresArr.length; j++) {
        // Feature i+j adds 2^j, e.g. feature i+2 adds 4. The loop stops early in the last, partial
        // group.
        partialFeatureSet += featuresArr[i + j] ? 1 << j : 0;
      }
      // A group is 0..15, so it always yields exactly one lowercase hex digit.
      featureStrBuilder.append(Integer.toHexString(partialFeatureSet));
    }
    // Reversing characters reverses whole groups, because each group is one digit. The highest
    // group then comes first, and feature 0 is the rightmost bit.
    return featureStrBuilder.reverse().toString();
  }
}
