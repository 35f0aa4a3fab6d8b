// Stand-in for the host platform's portal persistence Spring config: the portal service bean.
package com.torneno.portal.persistence;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PortalServiceSpringConfig {
  @Bean
  public PortalService portalService() {
    return new PortalService();
  }
}
