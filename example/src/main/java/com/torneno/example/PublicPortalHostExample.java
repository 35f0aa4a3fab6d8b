package com.torneno.example;

import com.torneno.applications.ExtendedApplicationService;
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
import com.torneno.publicportal.PublicPortalConfiguration;
import com.torneno.publicportal.PublicPortalSpringConfig;
import com.torneno.publicportal.functions.PortalsMonitoringViewFunction;
import com.torneno.publicportal.service.PortalAdministrationService;
import com.torneno.publicportal.service.RotateKeyJob;
import com.torneno.publicportal.service.data.PortalDetails;
import com.torneno.publicportal.service.data.PortalInfo;
import com.torneno.publicportal.service.data.PortalMetricDataPoint;
import com.torneno.publicportal.service.data.PortalMetrics;
import com.torneno.suiteapi.applications.Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the host platform's part: starts the PAS stand-in and the module, then publishes a portal
 * (name and zip file from the command line), watches it and deletes it.
 */
public final class PublicPortalHostExample {
  /**
   * The application id is saved here and passed again to the monitoring view function, so both
   * steps refer to the same application.
   */
  private static final long APPLICATION_ID = 1L;
  /**
   * This same id is used as the saved Portal's design object and as the object added to the
   * application, which links the two records.
   */
  private static final String PORTAL_DESIGN_OBJECT_UUID = "example-portal-design-object";

  public static void main(String[] args) throws Exception {
    // Any other argument count prints the usage and exits with status 2 before anything is
    // started.
    if (args.length != 2) {
      System.err.println("usage: PublicPortalHostExample <portal name> <zip file>");
      System.exit(2);
    }
    PasStandInServer pas = PasStandInServer.start(0);
    // The property is set before the context below is built, so it already exists when the
    // module's beans are created.
    System.setProperty("conf.public-portals.admin-service.host", pas.getBaseUrl());
    try (AnnotationConfigApplicationContext context =
        new AnnotationConfigApplicationContext(PublicPortalSpringConfig.class)) {
      PortalAdministrationService service = context.getBean(PortalAdministrationService.class);
      String hostname = context.getBean(PublicPortalConfiguration.class).getPortalHostnameForPublish();
      // The hostname comes from the module's own publish setting, so the portal is created under
      // the host that configuration names.
      String portalId = service.createPortal(args[0], new File(args[1]), null, "example-service-account",
          Map.of(PortalAdministrationService.CONFIGURATION_HOSTNAME_KEY, hostname), Map.of(), "example-token");
      System.out.println("published: " + portalId);

      // Ties the returned portal id to the design object, with "administrator" as publisher and
      // the current time.
      context.getBean(PortalService.class).save(new Portal(PORTAL_DESIGN_OBJECT_UUID, args[0],
          new PortalPublishInfo(portalId, "administrator", new Date())));
      Application application = new Application(APPLICATION_ID);
      application.addObject(CoreTypeLong.PORTAL, PORTAL_DESIGN_OBJECT_UUID);
      context.getBean(ExtendedApplicationService.class).save(application);

      for (PortalInfo portal : service.getAllPortals()) {
        System.out.println("listed: " + portal.getPortalId() + " " + portal.getPortalName() + " " + portal.getStatus());
      }
      PortalDetails details = service.getPortal(portalId);
      System.out.println("read: " + details.getPortalName() + " " + details.getStatus() + " at " + details.getUrl());
      // Only IOException is caught, so a portal that is not reachable is reported and the run goes
      // on, while a non-2xx reply is printed with its status.
      try {
        HttpResponse<String> page = HttpClient.newHttpClient()
            .send(HttpRequest.newBuilder(URI.create(details.getUrl())).build(), HttpResponse.BodyHandlers.ofString());
        System.out.println("page: " + page.statusCode() + " " + page.body());
      } catch (IOException e) {
        System.out.println("page: not served (" + e + ")");
      }

      // Try-with-resources closes the log stream; the whole stream is read into memory and decoded
      // as UTF-8.
      try (InputStream logs = service.getLogsAsStream(portalId, null, null, 100)) {
        System.out.print("logs:\n" + new String(logs.readAllBytes(), StandardCharsets.UTF_8));
      }
      for (PortalMetrics metrics : service.getMetrics(List.of(portalId), null, null)) {
        System.out.println("metrics: requests " + values(metrics.getPortalEvaluationRequests())
            + ", errors " + values(metrics.getPortalEvaluationErrors())
            + ", latency p99 " + values(metrics.getPortalEvaluationLatency99quantile()) + " s");
      }
      // Looks up the function by its id and calls it with 3600 and APPLICATION_ID, each wrapped as
      // an INTEGER value.
      Value monitoringView = context.getBean(FunctionSupplier.class).get(PortalsMonitoringViewFunction.FN_ID)
          .eval(new EvalPath(), new Value[] {Type.INTEGER.valueOf(3600), Type.INTEGER.valueOf(APPLICATION_ID)},
              new AppianScriptContext());
      System.out.println(PortalsMonitoringViewFunction.FN_NAME + ": " + monitoringView);

      RotateKeyJob rotateKeyJob = context.getBean(RotateKeyJob.class);
      System.out.println("rotate key cron: " + rotateKeyJob.getCronExpression());
      // Runs the job once right away instead of waiting for its cron schedule.
      rotateKeyJob.execute(null);
      System.out.println("rotated the site key");

      service.deletePortal(portalId);
      // The count is read after the delete, so it shows what remains.
      System.out.println("deleted: " + portalId + ", portals left: " + service.getAllPortals().size());
    } finally {
      // Runs even when a step above throws, after the context is closed.
      pas.stop();
    }
  }

  /**
   * Keeps the order of the data points and returns an empty list when there are none.
   */
  private static List<Double> values(List<PortalMetricDataPoint> dataPoints) {
    return dataPoints.stream().map(PortalMetricDataPoint::getValue).collect(Collectors.toList());
  }
}
