/*
 * On each get, asks the injected Provider for the current UriTemplateProvider, looks up the
 * templates for every PortalUriTemplateKey, and turns that map into one string with the given
 * serializer.
 */
package com.torneno.publicportal.service.data;

import com.appian.uri.UriTemplate;
import com.appian.uri.UriTemplateKey;
import com.appian.uri.UriTemplateProvider;
import com.appian.uri.UriTemplateUtils;

import java.util.Map;
import java.util.function.Supplier;

import javax.inject.Provider;

public class PortalUriTemplateSupplier implements Supplier<String> {

  private final Provider<UriTemplateProvider> uriTemplateProviderProvider;
  private final UriTemplateUtils.UriTemplateSerializer uriTemplateSerializer;

  public PortalUriTemplateSupplier(
      Provider<UriTemplateProvider> uriTemplateProviderProvider,
      UriTemplateUtils.UriTemplateSerializer uriTemplateSerializer) {
    this.uriTemplateProviderProvider = uriTemplateProviderProvider;
    this.uriTemplateSerializer = uriTemplateSerializer;
  }

  @Override
  public String get() {
    // Resolved on each call rather than in the constructor, so every call uses whatever instance
    // the Provider supplies at that moment.
    UriTemplateProvider uriTemplateProvider = uriTemplateProviderProvider.get();
    Map<UriTemplateKey, UriTemplate> portalUriTemplates = uriTemplateProvider.getUriTemplates(PortalUriTemplateKey.allKeys());
    return uriTemplateSerializer.apply(portalUriTemplates);
  }
}
