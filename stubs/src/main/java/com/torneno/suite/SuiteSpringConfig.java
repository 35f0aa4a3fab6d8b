// Stand-in for the host platform's suite Spring config: the suite settings bean.
package com.torneno.suite;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SuiteSpringConfig {
  @Bean
  public SuiteConfiguration suiteConfiguration() {
    return new SuiteConfiguration();
  }
}
