/*
 * Groups the portal feature toggle, portal manager function and portal manager configurations, so
 * importing this one class brings in all three along with their own imports.
 */
package com.torneno.publicportal;

import com.torneno.portal.featuretoggle.PortalFeatureTogglesSpringConfig;
import com.torneno.publicportal.functions.PortalManagerFunctionsSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(value = {PortalFeatureTogglesSpringConfig.class, PortalManagerFunctionsSpringConfig.class,
    PortalManagerSpringConfig.class})
public class PublicPortalSpringConfig {
}
