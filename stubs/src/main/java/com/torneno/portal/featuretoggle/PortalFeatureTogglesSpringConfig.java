// Stand-in for the host platform's portal feature toggle Spring config: empty.
package com.torneno.portal.featuretoggle;

import org.springframework.context.annotation.Configuration;

@Configuration
public class PortalFeatureTogglesSpringConfig {
}
