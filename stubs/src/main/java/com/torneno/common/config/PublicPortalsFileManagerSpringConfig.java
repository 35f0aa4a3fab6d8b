// Stand-in for the host platform's portal file manager Spring config: empty.
package com.torneno.common.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class PublicPortalsFileManagerSpringConfig {
}
