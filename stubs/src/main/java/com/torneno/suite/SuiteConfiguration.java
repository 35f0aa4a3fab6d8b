// Stand-in for the host platform's suite settings: the version.
package com.torneno.suite;

import com.torneno.common.config.AbstractConfiguration;

public class SuiteConfiguration extends AbstractConfiguration {
  public SuiteConfiguration() {
    super("conf.suite", true);
  }

  public String getVersion() {
    return getString("version", "1.0");
  }
}
