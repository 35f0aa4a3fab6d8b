/*
 * Publishes one PortalMonitoringViewPrometheusMetrics bean; its collectors are static, so every
 * instance reports into the same metrics.
 */
package com.torneno.portal.monitoring;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PortalMonitoringSpringConfig {

  @Bean
  public PortalMonitoringViewPrometheusMetrics portalMonitoringViewPrometheusMetrics() {
    return new PortalMonitoringViewPrometheusMetrics();
  }
}
