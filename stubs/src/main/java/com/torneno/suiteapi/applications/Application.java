// Stand-in for the host platform's application: an id and its object uuids by type.
package com.torneno.suiteapi.applications;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Application {
  private final Long id;
  private final Map<Long, Set<String>> objectsByType = new LinkedHashMap<>();

  public Application(Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }

  public void addObject(Long type, String uuid) {
    objectsByType.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(uuid);
  }

  public Set<String> getObjectsByType(Long type) {
    return new LinkedHashSet<>(objectsByType.getOrDefault(type, Set.of()));
  }
}
