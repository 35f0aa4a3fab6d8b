// Stand-in for the host platform's settings factory: one instance per settings class.
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationFactory {
  private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

  public static <T> T getConfiguration(Class<T> type) {
    return type.cast(INSTANCES.computeIfAbsent(type, c -> {
      try {
        return c.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create configuration " + c.getName(), e);
      }
    }));
  }
}
