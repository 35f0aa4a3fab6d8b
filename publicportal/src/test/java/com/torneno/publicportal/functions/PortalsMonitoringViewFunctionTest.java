package com.torneno.publicportal.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.pas.PasStandInServer;
import com.torneno.portal.persistence.Portal;
import com.torneno.portal.persistence.PortalPublishInfo;
import com.torneno.portal.persistence.PortalService;
import com.torneno.publicportal.PublicPortalSpringConfig;
import com.torneno.publicportal.helpers.PortalMonitoringViewMetrics;
import com.torneno.publicportal.service.PortalAdministrationService;
import com.torneno.suiteapi.applications.Application;

import io.prometheus.client.CollectorRegistry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PortalsMonitoringViewFunctionTest {
  private static final String HOST_SETTING = "conf.public-portals.admin-service.host";
  private static final long APP_ID = 7L;

  private static PasStandInServer pas;
  private static AnnotationConfigApplicationContext context;

  @BeforeAll
  static void publishTwoPortals() throws Exception {
    // Port 0 lets the system pick a free port; getBaseUrl reports the one actually bound.
    pas = PasStandInServer.start(0);
    // Set before the Spring context is created and cleared only after it closes.
    System.setProperty(HOST_SETTING, pas.getBaseUrl());
    context = new AnnotationConfigApplicationContext(PublicPortalSpringConfig.class);
    PortalAdministrationService service = context.getBean(PortalAdministrationService.class);
    Application application = new Application(APP_ID);
    for (String name : List.of("Apply", "Track")) {
      // A one-byte zip stays well under the size limit; the returned id is the webapp UUID later
      // linked to the portal record.
      String webappUuid = service.createPortal(name, null, new byte[] {1}, "svc", Map.of(), Map.of(), "t");
      String url = service.getPortal(webappUuid).getUrl();
      // Two requests to the root and one to /missing, which is why Track is later expected to show
      // traffic 3 and error 1.
      for (String path : List.of("", "", "/missing")) {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url + path)).build(),
            HttpResponse.BodyHandlers.discarding());
      }
      // Links the portal record "pdo-" plus the name to the webapp UUID, with "admin" as the
      // publisher the function reports.
      context.getBean(PortalService.class)
          .save(new Portal("pdo-" + name, name, new PortalPublishInfo(webappUuid, "admin", new Date())));
      // Only Apply belongs to the application, so filtering by APP_ID returns a single row.
      if (name.equals("Apply")) {
        application.addObject(CoreTypeLong.PORTAL, "pdo-" + name);
      }
    }
    context.getBean(ExtendedApplicationService.class).save(application);
  }

  @AfterAll
  static void stop() {
    context.close();
    pas.stop();
    System.clearProperty(HOST_SETTING);
  }

  @Test
  void joinsAllPortalsOrOneApplicationsPortalsWithPasEntries() {
    // Counters live in the process-wide default registry, so the test compares against the value
    // read before the call rather than an absolute count.
    double successBefore = counter("monitoring_view_function_success_count");
    // A null application id asks for the portals of every application.
    ImmutableDictionary all = evaluate(Type.NULL.nullValue());
    assertEquals(Value.TRUE, all.get("success"));
    List<ImmutableDictionary> portals = portals(all);
    assertEquals(List.of("Apply", "Track"),
        portals.stream().map(p -> p.get("portal_name").getValue()).collect(Collectors.toList()));
    // Index 1 is Track, given the order asserted just above.
    assertEquals(3, portals.get(1).get("traffic").intValue());
    assertEquals(1, portals.get(1).get("error").intValue());
    assertEquals("pdo-Track", portals.get(1).get("pdo_uuid").getValue());
    assertEquals("admin", portals.get(1).get("published_by").getValue());
    assertEquals(successBefore + 1, counter("monitoring_view_function_success_count"));

    List<ImmutableDictionary> appPortals = portals(evaluate(Type.INTEGER.valueOf(APP_ID)));
    assertEquals(1, appPortals.size());
    assertEquals("Apply", appPortals.get(0).get("portal_name").getValue());
  }

  @Test
  void unknownApplicationAnswersNoSuccess() {
    double errorsBefore = counter("monitoring_view_function_error_count");
    // Application 404 was never saved, so the function answers success FALSE with no portals and
    // counts one error.
    ImmutableDictionary result = evaluate(Type.INTEGER.valueOf(404L));
    assertEquals(Value.FALSE, result.get("success"));
    assertTrue(portals(result).isEmpty());
    assertEquals(errorsBefore + 1, counter("monitoring_view_function_error_count"));
  }

  @Test
  void metricsSurviveTheirListRoundTrip() {
    // Checks that converting to a list and building from that list gives an equal object.
    PortalMonitoringViewMetrics metrics =
        new PortalMonitoringViewMetrics("Apply", 1L, "admin", "pdo", "Active", 3, 1, 0.33, 0.1, 0.2, 0.3);
    assertEquals(metrics, new PortalMonitoringViewMetrics(metrics.toList()));
  }

  /**
   * Arguments are the time window of 3600 and the application id; the result is unwrapped to its
   * dictionary.
   */
  private static ImmutableDictionary evaluate(Value appId) {
    Value result = context.getBean(FunctionSupplier.class).get(PortalsMonitoringViewFunction.FN_ID)
        .eval(new EvalPath(), new Value[] {Type.INTEGER.valueOf(3600), appId}, new AppianScriptContext());
    return (ImmutableDictionary) result.getValue();
  }

  private static List<ImmutableDictionary> portals(ImmutableDictionary result) {
    // The portals entry holds an array of dictionaries, one per row.
    return Arrays.asList((ImmutableDictionary[]) result.get("portals").getValue());
  }

  private static double counter(String name) {
    // The counter's namespace and subsystem add the appian_portal_ prefix and the counter sample
    // adds _total; a missing sample reads as 0.
    Double value = CollectorRegistry.defaultRegistry.getSampleValue("appian_portal_" + name + "_total");
    return value == null ? 0 : value;
  }
}
