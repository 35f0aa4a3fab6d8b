/*
 * Exposes one PublicPortalConfiguration, built with its no-argument constructor, as a Spring bean.
 */
package com.torneno.publicportal;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PublicPortalSharedSpringConfig {
    @Bean
    public PublicPortalConfiguration getPublicPortalConfiguration() {
        return new PublicPortalConfiguration();
    }
}
