// Stand-in for the host platform's feature toggle Spring config: the client and its settings bean.
package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EngFeatureTogglesSpringConfig {
  @Bean
  public FeatureToggleClient featureToggleClient(ObjectProvider<FeatureToggleDefinition> definitions) {
    return new FeatureToggleClient(definitions.orderedStream().collect(Collectors.toList()));
  }

  @Bean
  public FeatureToggleConfiguration featureToggleConfiguration() {
    return new FeatureToggleConfiguration();
  }
}
