// Stand-in for the host platform's portal service settings: the on-disk logs switch.
package com.torneno.portal.featuretoggle;

import com.torneno.common.config.AbstractConfiguration;

public class PortalServiceConfiguration extends AbstractConfiguration {
  public PortalServiceConfiguration() {
    super("conf.portal-service", true);
  }

  public boolean isPortalsOnDiskLogsEnabled() {
    return Boolean.parseBoolean(getString("onDiskLogs.enabled", "false"));
  }
}
