/*
 * Runs the portal administration service end to end against a PasStandInServer started on a free
 * port, with the service taken from a Spring context built from PublicPortalSpringConfig. The
 * server's base URL goes into a system property before the context is built. The server, context
 * and service are static and shared by every test, so any test that repoints the property restores
 * it in a finally block. Results are read back through the service, the credentials and
 * certificate beans, and Prometheus counters in the default registry. Counters are compared with a
 * value read just before the call, or checked as a lower bound, so earlier tests do not skew them.
 */
package com.torneno.publicportal.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.pas.PasStandInServer;
import com.torneno.publicportal.PublicPortalSpringConfig;
import com.torneno.publicportal.functions.PortalsMonitoringViewFunction;
import com.torneno.publicportal.service.data.PortalDetails;
import com.torneno.publicportal.service.data.PortalInfo;
import com.torneno.publicportal.service.data.PortalMetrics;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMP;
import com.torneno.publicportal.service.data.PortalMonitoringViewModelEntryFromAMP;
import com.torneno.publicportal.service.data.PortalStatus;
import com.torneno.security.ssl.CertificateData;
import com.torneno.security.ssl.CertificateService;

import io.prometheus.client.CollectorRegistry;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PortalAdministrationServiceImplTest {
  /**
   * The tests expect the service to notice a change to this property after start-up, so it must
   * hold the running server's base URL whenever a test ends.
   */
  private static final String HOST_SETTING = "conf.public-portals.admin-service.host";
  private static final String FAKE_PAS_TOGGLE = "ae.streamlined-devops.fake-portal-admin-service";
  /**
   * Expected as the site id label on the call counters and in the monitoring view, and used as the
   * credentials key; nothing here sets it, so it has to equal the site id the context reports.
   */
  private static final String SITE_ID = "local-site";

  private static PasStandInServer pas;
  private static AnnotationConfigApplicationContext context;
  private static PortalAdministrationService service;

  @TempDir
  Path tempDir;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the server take any free port; the domain given here is expected back from
    // getValidPortalDomainSet.
    pas = PasStandInServer.start(0, "portals.example.test");
    // Set before the context is built, so nothing created during start-up reads the property
    // unset.
    System.setProperty(HOST_SETTING, pas.getBaseUrl());
    context = new AnnotationConfigApplicationContext(PublicPortalSpringConfig.class);
    service = context.getBean(PortalAdministrationService.class);
  }

  @AfterAll
  static void stop() {
    context.close();
    pas.stop();
    // Cleared so the URL of this stopped server does not stay set for later test classes in the
    // same JVM.
    System.clearProperty(HOST_SETTING);
  }

  @Test
  void moduleStartsWithEveryBean() {
    assertNotNull(context.getBean(RotateKeyJob.class));
    assertNotNull(context.getBean(FunctionSupplier.class).get(PortalsMonitoringViewFunction.FN_ID));
  }

  @Test
  void registersOnceThenRotatesAndReplacesAnExpiredKey() throws Exception {
    PrivateKey key = service.registerIfUnregistered(SITE_ID);
    // With a valid key already stored, a second call hands back the same key instead of
    // registering again.
    assertEquals(key, service.registerIfUnregistered(SITE_ID));

    RotateKeyJob rotateKeyJob = context.getBean(RotateKeyJob.class);
    // Accepts only a schedule that fires at 00:00:00 on one fixed day of every month, such as "0 0
    // 0 15 * ?".
    assertTrue(rotateKeyJob.getCronExpression().matches("0 0 0 \\d+ \\* \\?"));
    // Runs the job directly with a null context instead of waiting for the schedule; afterwards
    // registration must return a new key.
    rotateKeyJob.execute(null);
    PrivateKey rotatedKey = service.registerIfUnregistered(SITE_ID);
    assertNotEquals(key, rotatedKey);
    service.getAllPortals(); // signed with the rotated key and accepted

    CertificateService certificates = context.getBean(CertificateService.class);
    PortalCredentialsStore store = context.getBean(PortalCredentialsStore.class);
    CertificateData data = store.getCertificateData(SITE_ID);
    PortalAuthKeyPair expiredPair = store.generateKeyPair();
    // Rewrites the site's certificate with a fresh pair and a validity of -1, which the store
    // treats as expired, so the next call must replace the pair rather than reuse it.
    certificates.saveCertificateData(data, expiredPair.getPrivateKey(), expiredPair.getPublicKey(), -1);
    PrivateKey renewedKey = service.registerIfUnregistered(SITE_ID);
    assertNotEquals(expiredPair.getPrivateKey(), renewedKey);
    assertFalse(store.isNullOrExpired(store.getCertificateData(SITE_ID)));
    // Succeeds only if the server accepts requests signed with the renewed key.
    service.getAllPortals();
  }

  @Test
  void publishesUpdatesReadsAndDeletesAPortal() throws Exception {
    // Read before the call so the check is relative and holds whatever earlier tests created.
    double createdBefore = pasCalls("pas_create_call_count", "SUCCESS");
    String portalId = service.createPortal("Loan Portal", null, new byte[] {1, 2, 3}, "svc-1",
        Map.of("locale", "en_US", "captcha", true), Map.of(), "token");
    assertEquals(createdBefore + 1, pasCalls("pas_create_call_count", "SUCCESS"));

    PortalDetails details = service.getPortal(portalId);
    assertEquals("Loan Portal", details.getPortalName());
    assertEquals(PortalStatus.ACTIVE, details.getStatus());
    assertEquals("en_US", details.getLocale());
    assertTrue(details.getHasCaptcha());

    File zip = Files.write(tempDir.resolve("portal.zip"), new byte[] {4, 5}).toFile();
    File extra = Files.write(tempDir.resolve("logo.png"), new byte[] {6}).toFile();
    assertEquals(portalId, service.updatePortal(portalId, "Loans", zip, null, "svc-1",
        Map.of(), Map.of("logo.png", extra), "token"));

    List<PortalInfo> portals = service.getPortals(Set.of(portalId));
    assertEquals(1, portals.size());
    assertEquals("Loans", portals.get(0).getPortalName());
    assertEquals("administrator", portals.get(0).getPublishedBy());
    assertEquals(PortalStatus.ACTIVE, portals.get(0).getStatus());

    service.deletePortal(portalId);
    // After deletion the server answers 404; the service raises an IllegalStateException whose
    // message carries the status, and the failed read is counted under FAILURE.
    IllegalStateException notFound = assertThrows(IllegalStateException.class, () -> service.getPortal(portalId));
    assertTrue(notFound.getMessage().contains("404"));
    assertTrue(pasCalls("pas_get_portal_call_count", "FAILURE") >= 1);
  }

  @Test
  void refusesAZipOverTheLimitBeforeCallingPas() {
    // One byte over the limit in mebibytes; with a limit of 10 this would be 10 * 1024 * 1024 + 1
    // = 10485761 bytes.
    byte[] zip = new byte[PortalAdministrationService.MAX_ZIP_SIZE_IN_MB * 1024 * 1024 + 1];
    assertThrows(IllegalArgumentException.class,
        () -> service.createPortal("Too Big", null, zip, "svc", Map.of(), Map.of(), "token"));
    // The name is absent from the full list, so the oversized portal never reached the server.
    assertTrue(service.getAllPortals().stream().noneMatch(p -> "Too Big".equals(p.getPortalName())));
  }

  @Test
  void answersAddresses() {
    // The default host is the loopback address plus the server's port, and the valid domains are
    // that host plus the domain passed at start-up.
    String host = "127.0.0.1:" + pas.getPort();
    assertEquals(host, service.getDefaultHost());
    assertEquals(Set.of(host, "portals.example.test"), service.getValidPortalDomainSet());
    assertEquals("http://" + host + "/p/my-portal", service.getUrlPreview("my-portal"));
  }

  @Test
  void readsLogsMetricsAndMonitoringViewOfServedRequests() throws Exception {
    String portalId = service.createPortal("Served", null, new byte[] {1}, "svc", Map.of(), Map.of(), "t");
    String url = service.getPortal(portalId).getUrl();
    // One served request and one miss should give exactly one INFO line and then one ERROR line in
    // the logs below.
    assertEquals(200, get(url));
    assertEquals(404, get(url + "/missing"));

    String logs;
    try (InputStream stream = service.getLogsAsStream(portalId, null, null, 10)) {
      logs = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    // Two lines follow from the two requests above, the success first.
    String[] lines = logs.split("\n");
    assertEquals(2, lines.length);
    assertTrue(lines[0].startsWith("INFO "));
    assertTrue(lines[1].startsWith("ERROR "));

    List<PortalMetrics> metrics = service.getMetrics(List.of(portalId), null, null);
    assertEquals(portalId, metrics.get(0).getPortalId());
    // Requests count both calls and errors count only the 404.
    assertEquals(2.0, metrics.get(0).getPortalEvaluationRequests().get(0).getValue());
    assertEquals(1.0, metrics.get(0).getPortalEvaluationErrors().get(0).getValue());
    // Latency points fall on multiples of 300, so 1800 passes and 1801 fails.
    assertTrue(metrics.get(0).getPortalEvaluationLatency99quantile().get(0).getTimestamp() % 300 == 0);

    PortalMonitoringViewFromAMP view = service.getMonitoringViewMetrics(3600, 1, List.of(portalId));
    assertFalse(view.hasError());
    assertEquals(SITE_ID, view.getSiteId());
    PortalMonitoringViewModelEntryFromAMP entry = view.getPortalMonitorEntries().get(0);
    assertEquals(2, entry.getTraffic());
    assertEquals(1, entry.getError());
    // The error rate is errors over traffic: 1 / 2 = 0.5.
    assertEquals(0.5, entry.getErrorRate());
  }

  @Test
  void monitoringViewHasErrorWhenPasDoesNotAnswer() throws Exception {
    // With the host on a closed port the monitoring view reports the failure through hasError
    // instead of throwing.
    pointAtStoppedPas();
    try {
      assertTrue(service.getMonitoringViewMetrics(3600, 1, List.of("any")).hasError());
    } finally {
      System.setProperty(HOST_SETTING, pas.getBaseUrl());
    }
  }

  @Test
  void siteIdOverrideReplacesTheHostsSiteId() {
    System.setProperty("conf.public-portals.siteId.override", "override-site");
    try {
      // The override applies even when no portal ids are asked for.
      assertEquals("override-site", service.getMonitoringViewMetrics(60, 0, List.of()).getSiteId());
    } finally {
      System.clearProperty("conf.public-portals.siteId.override");
    }
  }

  /**
   * While the toggle is on, create, list and delete work even though the host points at a closed
   * port; once it is off and the host restored, the server knows nothing of the portal created
   * meanwhile.
   */
  @Test
  void fakePasToggleRoutesCallsInMemory() throws Exception {
    System.setProperty(FAKE_PAS_TOGGLE, "true");
    pointAtStoppedPas();
    String portalId;
    try {
      portalId = service.createPortal("Fake One", null, new byte[] {1}, "svc", Map.of(), Map.of(), "t");
      assertEquals(1, service.getPortals(Set.of(portalId)).size());
      service.deletePortal(portalId);
      assertTrue(service.getPortals(Set.of(portalId)).isEmpty());
      portalId = service.createPortal("Fake Two", null, new byte[] {1}, "svc", Map.of(), Map.of(), "t");
    } finally {
      System.clearProperty(FAKE_PAS_TOGGLE);
      System.setProperty(HOST_SETTING, pas.getBaseUrl());
    }
    // Copied into an effectively final local so the lambdas below can capture it.
    String fakeId = portalId;
    assertTrue(service.getAllPortals().stream().noneMatch(p -> p.getPortalId().equals(fakeId)));
    assertThrows(IllegalStateException.class, () -> service.getPortal(fakeId));
  }

  private static void pointAtStoppedPas() throws Exception {
    // Starting and then stopping a server on port 0 gives a base URL whose port was just released,
    // so calls to it fail unless something else binds that port.
    PasStandInServer stopped = PasStandInServer.start(0);
    stopped.stop();
    System.setProperty(HOST_SETTING, stopped.getBaseUrl());
  }

  private static int get(String url) throws Exception {
    // Only the status code matters, so the body is discarded.
    return HttpClient.newHttpClient()
        .send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding())
        .statusCode();
  }

  private static double pasCalls(String counter, String status) {
    Double value = CollectorRegistry.defaultRegistry.getSampleValue("appian_portal_" + counter + "_total",
        new String[] {"site_id", "status"}, new String[] {SITE_ID, status});
    // getSampleValue gives null until the first call with these labels; 0 keeps before-and-after
    // comparisons working.
    return value == null ? 0 : value;
  }
}
