// Stand-in for the host platform's legacy services Spring config: the application service bean.
package com.torneno.common.config;

import com.torneno.applications.ExtendedApplicationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianLegacyServicesSpringConfig {
  @Bean
  public ExtendedApplicationService extendedApplicationService() {
    return new ExtendedApplicationService();
  }
}
