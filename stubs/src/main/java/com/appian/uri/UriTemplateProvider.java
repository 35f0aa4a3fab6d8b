// Stand-in for the host platform's URI template provider: baseUri + "/rest/" + rel for each key.
package com.appian.uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriTemplateProvider {
  private final String baseUri;

  public UriTemplateProvider(String baseUri) {
    this.baseUri = baseUri;
  }

  public Map<UriTemplateKey, UriTemplate> getUriTemplates(UriTemplateKey... keys) {
    Map<UriTemplateKey, UriTemplate> templates = new LinkedHashMap<>();
    for (UriTemplateKey key : keys) {
      templates.put(key, new UriTemplate(baseUri + "/rest/" + key.getRel()));
    }
    return templates;
  }
}
