// Stand-in for the host platform's feature toggle client: system property, else the definition's default.
package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.List;

public class FeatureToggleClient {
  private final List<FeatureToggleDefinition> definitions;

  public FeatureToggleClient(List<FeatureToggleDefinition> definitions) {
    this.definitions = List.copyOf(definitions);
  }

  public boolean isFeatureEnabled(String featureName) {
    String value = System.getProperty(featureName);
    if (value != null) {
      return Boolean.parseBoolean(value);
    }
    return definitions.stream()
        .filter(d -> d.getId().equals(featureName))
        .map(FeatureToggleDefinition::getDefaultValue)
        .findFirst()
        .orElse(false);
  }
}
