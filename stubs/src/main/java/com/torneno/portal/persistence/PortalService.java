// Stand-in for the host platform's portal persistence: in memory, in insertion order.
package com.torneno.portal.persistence;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalService {
  private final Map<String, Portal> portals = new LinkedHashMap<>();

  public synchronized void save(Portal portal) {
    portals.put(portal.getUuid(), portal);
  }

  public synchronized List<Portal> getAll() {
    return new ArrayList<>(portals.values());
  }

  public synchronized Portal getByUuid(String uuid) throws InsufficientPrivilegesException, ObjectNotFoundException {
    Portal portal = portals.get(uuid);
    if (portal == null) {
      throw new ObjectNotFoundException("No portal with uuid " + uuid);
    }
    return portal;
  }
}
