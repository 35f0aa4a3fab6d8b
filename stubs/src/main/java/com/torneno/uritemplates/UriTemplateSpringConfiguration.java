// Stand-in for the host platform's URI template Spring config: the provider and serializer beans.
package com.torneno.uritemplates;

import com.appian.uri.UriTemplateProvider;
import com.appian.uri.UriTemplateUtils;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UriTemplateSpringConfiguration {
  @Bean
  public UriTemplateProvider uriTemplateProvider() {
    return new UriTemplateProvider(System.getProperty("conf.suite.baseUri", "http://localhost:8080/suite"));
  }

  @Bean
  public UriTemplateUtils.UriTemplateSerializer uriTemplateSerializer() {
    return new UriTemplateUtils.UriTemplateSerializer();
  }
}
