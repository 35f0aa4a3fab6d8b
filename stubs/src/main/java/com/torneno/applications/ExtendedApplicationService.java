// Stand-in for the host platform's application service: in memory, by id.
package com.torneno.applications;

import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.HashMap;
import java.util.Map;

public class ExtendedApplicationService {
  private final Map<Long, Application> applications = new HashMap<>();

  public synchronized void save(Application application) {
    applications.put(application.getId(), application);
  }

  public synchronized Application getApplication(Long id) throws ApplicationNotFoundException, PrivilegeException {
    Application application = applications.get(id);
    if (application == null) {
      throw new ApplicationNotFoundException("No application with id " + id);
    }
    return application;
  }
}
