// Stand-in for the host platform's deployment Spring config: the deployment settings bean.
package com.torneno.suite;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DeploymentEnvironmentSpringConfig {
  @Bean
  public DeploymentEnvironmentConfiguration deploymentEnvironmentConfiguration() {
    return new DeploymentEnvironmentConfiguration();
  }
}
