// Stand-in for the host platform's external system Spring config: empty.
package com.torneno.security.external;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ExternalSystemSpringConfig {
}
