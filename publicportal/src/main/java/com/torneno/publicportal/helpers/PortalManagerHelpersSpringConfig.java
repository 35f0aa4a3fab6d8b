/*
 * Provides the PortalsMonitoringViewHelper bean, built from the portal administration service and
 * the portal persistence service. It imports the portal service and portal manager configurations
 * alongside it.
 */
package com.torneno.publicportal.helpers;

import com.torneno.portal.persistence.PortalService;
import com.torneno.portal.persistence.PortalServiceSpringConfig;
import com.torneno.publicportal.PortalManagerSpringConfig;
import com.torneno.publicportal.service.PortalAdministrationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({PortalServiceSpringConfig.class, PortalManagerSpringConfig.class})
public class PortalManagerHelpersSpringConfig {

    // PortalManagerFunctionsSpringConfig injects this helper into the monitoring view function,
    // and the helper keeps both services for its lifetime.
    @Bean
    public PortalsMonitoringViewHelper getPortalsMonitoringViewHelper(PortalAdministrationService portalAdministrationService,
                                                                      PortalService portalService) {
        return new PortalsMonitoringViewHelper(portalAdministrationService, portalService);
    }
}
