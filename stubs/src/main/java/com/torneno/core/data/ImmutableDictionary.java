// Stand-in for the host platform's dictionary value: an immutable map of values, sorted by key.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public final class ImmutableDictionary {
  private final Map<String, Value> map;

  private ImmutableDictionary(Map<String, Value> map) {
    this.map = Collections.unmodifiableMap(new TreeMap<>(map));
  }

  public static ImmutableDictionary of(Map<String, Value> map) {
    return new ImmutableDictionary(map);
  }

  public Value get(String key) {
    return map.get(key);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ImmutableDictionary && map.equals(((ImmutableDictionary) obj).map);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  @Override
  public String toString() {
    return map.entrySet().stream()
        .map(e -> e.getKey() + ": " + e.getValue())
        .collect(Collectors.joining(", ", "{", "}"));
  }
}
