// Stand-in for the host platform's settings base class: reads Java system properties "<prefix>.<key>".
package com.torneno.common.config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractConfiguration {
  private final String prefix;

  protected AbstractConfiguration(String prefix, boolean reloadable) {
    this.prefix = prefix;
  }

  protected String getString(String key, String defaultValue) {
    return System.getProperty(prefix + "." + key, defaultValue);
  }

  protected int getInt(String key, int defaultValue) {
    String value = System.getProperty(prefix + "." + key);
    return value == null ? defaultValue : Integer.parseInt(value.trim());
  }

  protected List<String> getList(String key, List<String> defaultValue) {
    String value = System.getProperty(prefix + "." + key);
    if (value == null) {
      return defaultValue;
    }
    return Arrays.stream(value.split(",", -1)).map(String::trim).collect(Collectors.toList());
  }
}
