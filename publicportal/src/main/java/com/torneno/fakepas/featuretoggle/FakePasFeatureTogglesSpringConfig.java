/*
 * Registers a FeatureToggleDefinition bean for the toggle id held in FAKE_PAS_ENABLED_ID, built
 * with false as its second argument; other code can refer to the toggle through that public
 * constant.
 */
package com.torneno.fakepas.featuretoggle;

import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FakePasFeatureTogglesSpringConfig {
  public static final String FAKE_PAS_ENABLED_ID = "ae.streamlined-devops.fake-portal-admin-service";

  @Bean
  public FeatureToggleDefinition fakePortalAdministrationServiceFeatureToggle() {
    return new FeatureToggleDefinition(FAKE_PAS_ENABLED_ID, false);
  }
}
