// Stand-in for the host platform's security context Spring config: the administrator's context bean.
package com.torneno.security.auth;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SecurityContextHelperSpringConfig {
  @Bean
  public SpringSecurityContext springSecurityContext() {
    return new SpringSecurityContext("administrator");
  }
}
