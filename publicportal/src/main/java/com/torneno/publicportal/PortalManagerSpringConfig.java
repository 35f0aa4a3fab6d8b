/*
 * Builds the Spring beans for portal administration, centred on a dynamic proxy that sends each
 * PortalAdministrationService call to either FakePortalAdministrationServiceImpl or
 * PortalAdministrationServiceImpl. The URI template supplier, credentials store and portal
 * features beans are created here and passed into that implementation through Spring parameter
 * injection. The imported configurations supply the feature toggle client, security context and
 * other shared dependencies. The key rotation job receives the proxy, so its calls follow the same
 * toggle. Two tracing toggle definitions are also registered here.
 */
package com.torneno.publicportal;

import com.appian.uri.UriTemplateProvider;
import com.appian.uri.UriTemplateUtils;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.PublicPortalsFileManagerSpringConfig;
import com.torneno.fakepas.featuretoggle.FakePasFeatureTogglesSpringConfig;
import com.torneno.fakepas.service.FakePortalAdministrationServiceImpl;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.portal.monitoring.PortalMonitoringSpringConfig;
import com.torneno.publicportal.service.PortalAdministrationService;
import com.torneno.publicportal.service.PortalAdministrationServiceImpl;
import com.torneno.publicportal.service.PortalCredentialsStore;
import com.torneno.publicportal.service.PortalFeatures;
import com.torneno.publicportal.service.RotateKeyJob;
import com.torneno.publicportal.service.data.PortalUriTemplateSupplier;
import com.torneno.security.auth.SecurityContextHelperSpringConfig;
import com.torneno.security.auth.SpringSecurityContext;
import com.torneno.security.external.ExternalSystemSpringConfig;
import com.torneno.security.ssl.CertificateService;
import com.torneno.security.ssl.SslSpringConfig;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.DeploymentEnvironmentConfiguration;
import com.torneno.suite.DeploymentEnvironmentSpringConfig;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.uritemplates.UriTemplateSpringConfiguration;
import com.google.common.base.Suppliers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import javax.inject.Provider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Spring fills the parameters of the bean methods below from this configuration and the imported
 * ones, so dropping an import can leave a parameter such as CertificateService or
 * SpringSecurityContext without a bean, and context startup then fails.
 */
@Configuration
@Import(value = {AppianSharedSpringConfig.class, DeploymentEnvironmentSpringConfig.class,
    EngFeatureTogglesSpringConfig.class, ExternalSystemSpringConfig.class,
    FakePasFeatureTogglesSpringConfig.class, SecurityContextHelperSpringConfig.class,
    SslSpringConfig.class, UriTemplateSpringConfiguration.class,
    PublicPortalSharedSpringConfig.class, PublicPortalsFileManagerSpringConfig.class,
    PortalMonitoringSpringConfig.class})
public class PortalManagerSpringConfig {
  // Identifiers for the two FeatureToggleDefinition beans declared near the end of the class.
  private static final String PORTALS_TRACING_ENABLED_ID = "ae.portals-foundations.portal-tracing.enabled";
  private static final String PORTALS_TRACING_DEBUG_ENABLED_ID = "ae.portals-foundations.portal-tracing.debug.enabled";

  // Both implementations are built once, when this bean is created, but the toggle is not read
  // then; it is read on each call, so the chosen target can change between calls without
  // rebuilding this bean.
  @Bean
  public PortalAdministrationService getPortalAdministrationService(
      FeatureToggleClient featureToggleClient, FeatureToggleConfiguration featureToggleConfiguration,
      DeploymentEnvironmentConfiguration deploymentEnvironmentConfiguration,
      SpringSecurityContext springSecurityContext,
      PublicPortalConfiguration publicPortalConfiguration, SuiteConfiguration suiteConfiguration,
      PortalUriTemplateSupplier portalUriTemplateSupplier,
      PortalCredentialsStore portalCredentialsStore, ServiceContextProvider serviceContextProvider,
      PortalFeatures portalFeatures) {
    // Suppliers.memoize calls the underlying get() only on the first request and returns the
    // cached string afterwards, so the template is resolved lazily, at most once, and never
    // refreshed for the life of the bean.
    Supplier<String> uriTemplateSupplier = Suppliers.memoize(portalUriTemplateSupplier::get);
    // Constructed unconditionally, even while the toggle is off, so both targets exist for the
    // whole lifetime of the proxy.
    PortalAdministrationService fakePAS = new FakePortalAdministrationServiceImpl();
    // Receives the memoized supplier rather than portalUriTemplateSupplier itself, so repeated
    // lookups inside the service reuse the first result.
    PortalAdministrationService realPAS = new PortalAdministrationServiceImpl(featureToggleClient,
        featureToggleConfiguration, deploymentEnvironmentConfiguration, springSecurityContext,
        publicPortalConfiguration, suiteConfiguration, uriTemplateSupplier,
        portalCredentialsStore, serviceContextProvider, portalFeatures);

    // Each call is routed to the fake or the real service depending on the current toggle state
    return (PortalAdministrationService)
        Proxy.newProxyInstance(
            Thread.currentThread().getContextClassLoader(),
            new Class[]{PortalAdministrationService.class},
            (proxy, method, args) -> {
              // Read inside the handler, so every invocation consults the toggle afresh, including
              // equals, hashCode and toString, which Proxy also routes through this handler.
              boolean fakeSvcEnabled = featureToggleClient.isFeatureEnabled(
                  FakePasFeatureTogglesSpringConfig.FAKE_PAS_ENABLED_ID);
              try {
                // For a method with no arguments args is null, which Method.invoke accepts as an
                // empty argument list.
                return method.invoke(fakeSvcEnabled ? fakePAS : realPAS, args);
              } catch (InvocationTargetException e) {
                // Method.invoke wraps whatever the target throws in InvocationTargetException;
                // rethrowing the cause lets callers see the original exception, whereas the
                // wrapper, a checked exception the interface does not declare, would reach them as
                // UndeclaredThrowableException.
                throw e.getTargetException();
              }
            });
  }

  // Its get() is memoized in getPortalAdministrationService; the Provider lets the
  // UriTemplateProvider be looked up when get() runs rather than when this bean is built.
  @Bean
  public PortalUriTemplateSupplier portalUriTemplateSupplier(
      Provider<UriTemplateProvider> uriTemplateProviderProvider,
      UriTemplateUtils.UriTemplateSerializer uriTemplateSerializer) {
    return new PortalUriTemplateSupplier(uriTemplateProviderProvider, uriTemplateSerializer);
  }

  // The bean name comes from the method name, portalCredentialStore, but
  // getPortalAdministrationService receives it by type as PortalCredentialsStore.
  @Bean
  public PortalCredentialsStore portalCredentialStore(CertificateService certificateService) {
    return new PortalCredentialsStore(certificateService);
  }

  // Spring injects the proxied bean here, so the job's calls are routed by the fake toggle like
  // those of any other caller.
  @Bean
  public RotateKeyJob rotateKeyJob(PortalAdministrationService portalAdministrationService) {
    return new RotateKeyJob(portalAdministrationService);
  }

  // Public bean registering the tracing toggle with true as its second constructor argument.
  @Bean
  public FeatureToggleDefinition portalsTracingEnabledFeatureToggle() {
    return new FeatureToggleDefinition(PORTALS_TRACING_ENABLED_ID, true);
  }

  // Package-private, like the next method; Spring still registers non-public bean methods in a
  // configuration class. The debug toggle gets false as its second argument.
  @Bean
  FeatureToggleDefinition portalsTracingDebugEnabledFeatureToggle() {
    return new FeatureToggleDefinition(PORTALS_TRACING_DEBUG_ENABLED_ID, false);
  }

  // Injected into the real service above and built on the same FeatureToggleClient that the proxy
  // uses.
  @Bean
  PortalFeatures portalFeatures(FeatureToggleClient featureToggleClient) {
    return new PortalFeatures(featureToggleClient);
  }
}
