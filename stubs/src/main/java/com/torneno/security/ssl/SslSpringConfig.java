// Stand-in for the host platform's SSL Spring config: the certificate service bean.
package com.torneno.security.ssl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SslSpringConfig {
  @Bean
  public CertificateService certificateService() {
    return new CertificateService();
  }
}
