// Stand-in for the host platform's shared Spring config: the service context provider bean.
package com.torneno.common.config;

import com.torneno.services.spring.ServiceContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianSharedSpringConfig {
  @Bean
  public ServiceContextProvider serviceContextProvider() {
    return new ServiceContextProvider();
  }
}
