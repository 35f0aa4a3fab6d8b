// Stand-in for the host platform's feature toggle definition: an id and a default value.
package com.torneno.features.internal;

public class FeatureToggleDefinition {
  private final String id;
  private final boolean defaultValue;

  public FeatureToggleDefinition(String id, boolean defaultValue) {
    this.id = id;
    this.defaultValue = defaultValue;
  }

  public String getId() {
    return id;
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }
}
