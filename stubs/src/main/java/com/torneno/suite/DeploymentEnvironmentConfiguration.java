// Stand-in for the host platform's deployment settings: the site id and name.
package com.torneno.suite;

import com.torneno.common.config.AbstractConfiguration;

public class DeploymentEnvironmentConfiguration extends AbstractConfiguration {
  public DeploymentEnvironmentConfiguration() {
    super("conf.deployment", true);
  }

  public String getSiteId() {
    return getString("siteId", "local-site");
  }

  public String getSiteName() {
    return getString("siteName", "Local Site");
  }
}
