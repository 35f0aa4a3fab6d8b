/*
 * Wires the portal monitoring view expression function into Spring. One bean builds the function
 * from the monitoring helper, the extended application service and the Prometheus metrics
 * recorder. A second bean publishes that function in a FunctionSupplier keyed by its Id. The
 * @Import list brings in the configurations whose beans fill these method parameters;
 * PortalsMonitoringViewHelper, for one, is declared in PortalManagerHelpersSpringConfig.
 */
package com.torneno.publicportal.functions;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.portal.monitoring.PortalMonitoringSpringConfig;
import com.torneno.portal.monitoring.PortalMonitoringViewPrometheusMetrics;
import com.torneno.publicportal.PortalManagerSpringConfig;
import com.torneno.publicportal.helpers.PortalManagerHelpersSpringConfig;
import com.torneno.publicportal.helpers.PortalsMonitoringViewHelper;
import com.torneno.suite.SuiteSpringConfig;
import com.torneno.uritemplates.UriTemplateSpringConfiguration;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({AppianLegacyServicesSpringConfig.class,
        PortalManagerSpringConfig.class,
        SuiteSpringConfig.class,
        UriTemplateSpringConfiguration.class,
        PortalManagerHelpersSpringConfig.class,
        PortalMonitoringSpringConfig.class})
public class PortalManagerFunctionsSpringConfig {

    @Bean
    FunctionSupplier portalsApiFunctions(PortalsMonitoringViewFunction portalsMonitoringViewFunction) {
        // The map has a single entry, from FN_ID (system domain, name
        // prtl_getPortalMonitoringViewData) to the function bean. Guava's builder throws on a
        // duplicate key when build() runs, so registering a second function under the same Id
        // would fail at startup.
        ImmutableMap<Id, Function> functions = ImmutableMap.<Id, Function>builder().put(PortalsMonitoringViewFunction.FN_ID, portalsMonitoringViewFunction).build();
        return new FunctionSupplier(functions);
    }

    // Spring hands the function built here to portalsApiFunctions by its parameter type, so this
    // method's name plays no part in that wiring.
    @Bean
    PortalsMonitoringViewFunction getPortalMonitoringViewFunction(PortalsMonitoringViewHelper portalsMonitoringViewHelper,
      ExtendedApplicationService extendedApplicationService, PortalMonitoringViewPrometheusMetrics portalMonitoringViewPrometheusMetrics) {
        return new PortalsMonitoringViewFunction(portalsMonitoringViewHelper, extendedApplicationService, portalMonitoringViewPrometheusMetrics);
    }

}
