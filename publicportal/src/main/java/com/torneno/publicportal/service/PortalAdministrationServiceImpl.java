/*
 * Talks to the portal administration service over HTTP. Each operation builds a URI under the
 * configured host plus /sites/{site id}, sends Gson-encoded JSON, and passes through call, which
 * first obtains the site's private key from registerIfUnregistered. execute then signs the
 * request, sends it with the shared Apache client and turns any non-2xx answer into an
 * IllegalStateException. Key registration and rotation are synchronized and keep the pair in
 * PortalCredentialsStore. Portal create, read, update, delete and metrics calls are counted as
 * success or failure through record. The monitoring view instead turns failures into a view with
 * its error flag set.
 */
package com.torneno.publicportal.service;

import com.torneno.environments.portals.PortalsLogEvent;
import com.torneno.features.FeatureToggleClient;
import com.torneno.publicportal.PublicPortalConfiguration;
import com.torneno.publicportal.monitoring.PortalAdministrationServicePrometheusMetrics;
import com.torneno.publicportal.monitoring.PortalAdministrationServicePrometheusMetrics.Status;
import com.torneno.publicportal.service.data.PortalDetails;
import com.torneno.publicportal.service.data.PortalDetailsImpl;
import com.torneno.publicportal.service.data.PortalInfo;
import com.torneno.publicportal.service.data.PortalInfoImpl;
import com.torneno.publicportal.service.data.PortalMetricDataPoint;
import com.torneno.publicportal.service.data.PortalMetricDataPointDeserializer;
import com.torneno.publicportal.service.data.PortalMetrics;
import com.torneno.publicportal.service.data.PortalMetricsImpl;
import com.torneno.publicportal.service.data.PortalMonitorEntryDeserializer;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMP;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMPImpl;
import com.torneno.publicportal.service.data.PortalMonitoringViewModelEntryFromAMP;
import com.torneno.publicportal.service.data.PortalStatus;
import com.torneno.publicportal.service.data.PortalStatusTypeAdapter;
import com.torneno.security.auth.SpringSecurityContext;
import com.torneno.security.ssl.CertificateData;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.DeploymentEnvironmentConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.google.common.base.Stopwatch;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client of the Portal Administration Service (PAS). Every call is signed with the site's private key
 * (see {@link PortalRequestSigner}); the key pair is kept in the {@link PortalCredentialsStore}.
 */
public class PortalAdministrationServiceImpl implements PortalAdministrationService {
  private static final Logger LOG = LoggerFactory.getLogger(PortalAdministrationServiceImpl.class);

  static final String SITE_ID_HEADER = "X-Site-Id";
  static final String REQUEST_DATE_HEADER = "X-Request-Date";
  static final String SIGNATURE_HEADER = "X-Signature";
  /**
   * Headers covered by the signature; both must be set on the request before signing, and the
   * signature header itself is not among them.
   */
  private static final List<String> SIGNED_HEADERS = List.of(SITE_ID_HEADER, REQUEST_DATE_HEADER);
  /**
   * 1,048,576 bytes.
   */
  private static final long BYTES_PER_MB = 1024 * 1024;
  /**
   * TypeTokens keep the generic list types that erasure would lose, so Gson builds lists of the
   * concrete Impl classes.
   */
  private static final Type PORTAL_INFO_LIST_TYPE = new TypeToken<List<PortalInfoImpl>>() {}.getType();
  private static final Type PORTAL_METRICS_LIST_TYPE = new TypeToken<List<PortalMetricsImpl>>() {}.getType();
  private static final Type STRING_LIST_TYPE = new TypeToken<List<String>>() {}.getType();

  /**
   * Custom adapters for the status type, metric data points and monitor entries, so Gson can read
   * values it could not build by reflection alone, such as the PortalMetricDataPoint interface.
   */
  private final Gson gson = new GsonBuilder()
      .registerTypeAdapter(PortalStatus.class, new PortalStatusTypeAdapter())
      .registerTypeAdapter(PortalMetricDataPoint.class, new PortalMetricDataPointDeserializer())
      .registerTypeAdapter(PortalMonitoringViewModelEntryFromAMP.class, new PortalMonitorEntryDeserializer())
      .create();
  private final PortalRequestSigner requestSigner = new PortalRequestSigner();
  /**
   * One client for the service's lifetime; each response is closed after its body is read.
   */
  private final CloseableHttpClient httpClient = HttpClients.createDefault();

  private final DeploymentEnvironmentConfiguration deploymentEnvironmentConfiguration;
  private final SpringSecurityContext springSecurityContext;
  private final PublicPortalConfiguration publicPortalConfiguration;
  private final SuiteConfiguration suiteConfiguration;
  private final Supplier<String> uriTemplateSupplier;
  private final PortalCredentialsStore portalCredentialsStore;
  private final PortalFeatures portalFeatures;

  public PortalAdministrationServiceImpl(FeatureToggleClient featureToggleClient,
      FeatureToggleConfiguration featureToggleConfiguration,
      DeploymentEnvironmentConfiguration deploymentEnvironmentConfiguration,
      SpringSecurityContext springSecurityContext,
      PublicPortalConfiguration publicPortalConfiguration, SuiteConfiguration suiteConfiguration,
      Supplier<String> uriTemplateSupplier, PortalCredentialsStore portalCredentialsStore,
      ServiceContextProvider serviceContextProvider, PortalFeatures portalFeatures) {
    this.deploymentEnvironmentConfiguration = deploymentEnvironmentConfiguration;
    this.springSecurityContext = springSecurityContext;
    this.publicPortalConfiguration = publicPortalConfiguration;
    this.suiteConfiguration = suiteConfiguration;
    this.uriTemplateSupplier = uriTemplateSupplier;
    this.portalCredentialsStore = portalCredentialsStore;
    this.portalFeatures = portalFeatures;
  }

  /**
   * Serialized with rotateRegistrationKey and with every other request, since call passes through
   * here before each one. A stored certificate that is present and not expired returns its key
   * with no network call.
   */
  @Override
  public synchronized PrivateKey registerIfUnregistered(String keyAlias) {
    try {
      CertificateData certificateData = portalCredentialsStore.getCertificateData(keyAlias);
      if (!portalCredentialsStore.isNullOrExpired(certificateData)) {
        return portalCredentialsStore.getPrivateKey(certificateData);
      }
      LOG.info("Registering a new public key of site {} with the Portal Administration Service", keyAlias);
      // The new pair signs its own registration. The store is written only after execute returns,
      // so a rejected or failed registration leaves the stored credentials as they were.
      PortalAuthKeyPair keyPair = portalCredentialsStore.generateKeyPair();
      Map<String, Object> body = new HashMap<>();
      body.put("site_name", getSiteName());
      body.put("site_version", getSiteVersion());
      body.put("public_key", encode(keyPair.getPublicKey()));
      // execute is used rather than call, because call would re-enter this method and try to
      // register again.
      execute(withBody(new HttpPost(siteUri("/register")), body), keyPair.getPrivateKey());
      // No certificate means a first registration; an expired one is updated in place under the
      // same alias.
      if (certificateData == null) {
        portalCredentialsStore.storeKeyPair(keyPair, keyAlias);
      } else {
        portalCredentialsStore.updateKeyPair(certificateData, keyPair);
      }
      return keyPair.getPrivateKey();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("Unable to keep the key pair of site " + keyAlias, e);
    }
  }

  @Override
  public synchronized void rotateRegistrationKey() {
    // The site id doubles as the key alias, the same alias call uses.
    String siteId = getSiteId();
    // Registers first if needed, so rotation signs with a key the service has already accepted;
    // Java monitors are reentrant, so this nested synchronized call does not block.
    PrivateKey currentKey = registerIfUnregistered(siteId);
    PortalAuthKeyPair newKeyPair = portalCredentialsStore.generateKeyPair();
    // Signed with the current key, not with the new one being sent.
    execute(withBody(new HttpPost(siteUri("/rotate-key")),
        Map.of("public_key", encode(newKeyPair.getPublicKey()))), currentKey);
    try {
      // The certificate is read again because the registration above may just have stored it. If
      // this step fails, the service already holds the new public key while the store keeps the
      // old pair.
      portalCredentialsStore.updateKeyPair(portalCredentialsStore.getCertificateData(siteId), newKeyPair);
    } catch (Exception e) {
      throw new IllegalStateException("PAS has the new key of site " + siteId + " but it could not be stored", e);
    }
    LOG.info("Rotated the key of site {}", siteId);
  }

  @Override
  public String createPortal(String portalName, File zipFile, byte[] zipBytes, String serviceAccountUuid,
      Map<String, Object> configuration, Map<String, File> files, String authToken) {
    // The body is built outside record, so a zip over the limit or an unreadable file throws
    // before any create metric is counted.
    Map<String, Object> body =
        portalBody(portalName, zipFile, zipBytes, serviceAccountUuid, configuration, files, authToken);
    // The method reference evaluates metrics() at once, binding a metrics object labelled with the
    // current site id; the new id is read from the response's portal_id field.
    return record(metrics()::recordPasCreateCall,
        () -> readPortalId(call(withBody(new HttpPost(siteUri("/portals")), body))));
  }

  @Override
  public List<PortalInfo> getAllPortals() {
    return record(metrics()::recordPasGetAllPortalsCall,
        () -> gson.fromJson(call(new HttpGet(siteUri("/portals"))), PORTAL_INFO_LIST_TYPE));
  }

  @Override
  public PortalDetails getPortal(String portalId) {
    // The id is appended to the path as given.
    return record(metrics()::recordPasGetPortalCall,
        () -> gson.fromJson(call(new HttpGet(siteUri("/portals/" + portalId))), PortalDetailsImpl.class));
  }

  @Override
  public String updatePortal(String portalId, String portalName, File zipFile, byte[] zipBytes,
      String serviceAccountUuid, Map<String, Object> configuration, Map<String, File> files, String authToken) {
    Map<String, Object> body =
        portalBody(portalName, zipFile, zipBytes, serviceAccountUuid, configuration, files, authToken);
    // PUT to the portal's path; the id returned is the portal_id field of the response.
    return record(metrics()::recordPasUpdateCall,
        () -> readPortalId(call(withBody(new HttpPut(siteUri("/portals/" + portalId)), body))));
  }

  @Override
  public void deletePortal(String portalId) {
    // The response body is discarded; record only counts the outcome.
    record(metrics()::recordPasDeleteCall, () -> call(new HttpDelete(siteUri("/portals/" + portalId))));
  }

  @Override
  public String getUrlPreview(String urlStubToCheck) {
    // The stub travels as the stub query parameter, encoded by URIBuilder; this call, like the
    // domain, host and log calls, is not counted in metrics.
    return readField(call(new HttpGet(siteUri("/url-preview", "stub", urlStubToCheck))), "url");
  }

  @Override
  public Set<String> getValidPortalDomainSet() {
    List<String> domains = gson.fromJson(call(new HttpGet(siteUri("/domains"))), STRING_LIST_TYPE);
    // LinkedHashSet keeps the server's order and drops repeats.
    return new LinkedHashSet<>(domains);
  }

  @Override
  public String getDefaultHost() {
    return readField(call(new HttpGet(siteUri("/default-host"))), "host");
  }

  @Override
  public InputStream getLogsAsStream(String portalId, Integer startTime, Integer endTime, Integer maxLines) {
    // A null start, end or line limit is left out of the query by siteUri.
    String logLines = call(new HttpGet(siteUri("/portals/" + portalId + "/logs",
        "start", startTime, "end", endTime, "max_lines", maxLines)));
    // The response holds one JSON log event per line. Blank lines are dropped, and each event is
    // formatted and ended with a newline, so a body of two events around an empty line yields two
    // text lines.
    String logs = logLines.lines()
        .filter(line -> !line.isBlank())
        .map(line -> PortalsLogEvent.fromJson(line).formatLogs() + "\n")
        .collect(Collectors.joining());
    return new ByteArrayInputStream(logs.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public List<PortalMetrics> getMetrics(List<String> portalIds, Integer startTime, Integer endTime) {
    // Ids travel comma-joined in one parameter: a and b become portal_ids with the value a,b.
    URI uri = siteUri("/metrics", "portal_ids", String.join(",", portalIds), "start", startTime, "end", endTime);
    return record(metrics()::recordPasGetMetricsCall,
        () -> gson.fromJson(call(new HttpGet(uri)), PORTAL_METRICS_LIST_TYPE));
  }

  @Override
  public PortalMonitoringViewFromAMP getMonitoringViewMetrics(Integer timeWindow, Integer batchSize,
      List<String> portalIds) {
    // Fetched once so that success, failure and latency all carry the same site label.
    PortalAdministrationServicePrometheusMetrics metrics = metrics();
    Stopwatch stopwatch = Stopwatch.createStarted();
    try {
      // Built inside the try, so an invalid address also ends in the error view instead of an
      // exception.
      URI uri = siteUri("/monitoring-view", "time_window", timeWindow, "batch_size", batchSize,
          "portal_ids", String.join(",", portalIds));
      PortalMonitoringViewFromAMP view = gson.fromJson(call(new HttpGet(uri)), PortalMonitoringViewFromAMPImpl.class);
      metrics.recordPasGetMonitoringViewMetricsCall(Status.SUCCESS);
      return view;
    } catch (RuntimeException e) {
      LOG.error("Unable to get the portals monitoring view from the Portal Administration Service", e);
      metrics.recordPasGetMonitoringViewMetricsCall(Status.FAILURE);
      PortalMonitoringViewFromAMP view = new PortalMonitoringViewFromAMPImpl();
      view.setError(true);
      return view;
    } finally {
      // Runs on both paths and times the whole attempt in milliseconds.
      metrics.recordLatencyInvokeGetPortalMonitoringViewMetrics(stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }
  }

  private Map<String, Object> portalBody(String portalName, File zipFile, byte[] zipBytes,
      String serviceAccountUuid, Map<String, Object> configuration, Map<String, File> files, String authToken) {
    // The file wins when both are given; with no file, zipBytes must not be null. The limit is
    // strict, so a zip of exactly MAX_ZIP_SIZE_IN_MB megabytes passes.
    long zipSize = zipFile != null ? zipFile.length() : zipBytes.length;
    if (zipSize > MAX_ZIP_SIZE_IN_MB * BYTES_PER_MB) {
      throw new IllegalArgumentException(
          "The portal zip is " + zipSize + " bytes, over the limit of " + MAX_ZIP_SIZE_IN_MB + " MB");
    }
    Map<String, Object> body = new HashMap<>();
    body.put("portal_name", portalName);
    // The whole zip is held in memory, and Base64 grows it by a third: a 3 MB zip becomes 4 MB of
    // text.
    body.put("zip", encode(zipFile != null ? readFile(zipFile) : zipBytes));
    body.put("service_account_uuid", serviceAccountUuid);
    body.put("configuration", configuration);
    // Each extra file is read and Base64-encoded under its original key; a null map is sent as an
    // empty object.
    body.put("files", files == null ? Map.of() : files.entrySet().stream()
        .collect(Collectors.toMap(Map.Entry::getKey, file -> encode(readFile(file.getValue())))));
    body.put("auth_token", authToken);
    // The publisher comes from the current security context at call time, as do the feature string
    // and the URI templates below.
    body.put("published_by", springSecurityContext.getUsername());
    body.put("features", portalFeatures.getFeatureByteString());
    body.put("uri_templates", uriTemplateSupplier.get());
    return body;
  }

  /**
   * Counts SUCCESS only once a result has been produced, and FAILURE for any unchecked exception,
   * which is rethrown unchanged.
   */
  private <T> T record(Consumer<Status> counter, Supplier<T> pasCall) {
    try {
      T result = pasCall.get();
      counter.accept(Status.SUCCESS);
      return result;
    } catch (RuntimeException e) {
      counter.accept(Status.FAILURE);
      throw e;
    }
  }

  private String call(HttpRequestBase request) {
    // Fetches the key, registering first if needed, before each request, so every call briefly
    // takes the registration lock.
    return execute(request, registerIfUnregistered(getSiteId()));
  }

  private String execute(HttpRequestBase request, PrivateKey key) {
    // Headers must be set before sign reads the two named in SIGNED_HEADERS; the date is epoch
    // milliseconds as decimal text.
    request.setHeader(SITE_ID_HEADER, getSiteId());
    request.setHeader(REQUEST_DATE_HEADER, String.valueOf(System.currentTimeMillis()));
    request.setHeader(SIGNATURE_HEADER, requestSigner.sign(request, SIGNED_HEADERS, key));
    // Method and path only, without the query, for use in error messages.
    String target = request.getMethod() + " " + request.getURI().getPath();
    try (CloseableHttpResponse response = httpClient.execute(request)) {
      int status = response.getStatusLine().getStatusCode();
      // The body is read even on errors so it can go into the message; a missing entity reads as
      // an empty string.
      String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
      // Any status outside 200–299 fails: 204 passes, while 301 or 404 throw.
      if (status / 100 != 2) {
        throw new IllegalStateException("Portal Administration Service answered " + status + " to " + target + ": " + body);
      }
      return body;
    } catch (IOException e) {
      // Transport failures become unchecked, so record counts them as failures too.
      throw new UncheckedIOException("Portal Administration Service did not answer " + target, e);
    }
  }

  private HttpRequestBase withBody(HttpEntityEnclosingRequestBase request, Object body) {
    // Serialized with the same Gson and its adapters, and sent as application/json.
    request.setEntity(new StringEntity(gson.toJson(body), ContentType.APPLICATION_JSON));
    return request;
  }

  /**
   * Query arguments come as name, value pairs, and null values are skipped: siteUri("/metrics",
   * "start", null, "end", 5) yields /sites/{site id}/metrics?end=5 under the configured host.
   */
  private URI siteUri(String path, Object... queryParams) {
    try {
      URIBuilder builder = new URIBuilder(
          publicPortalConfiguration.getPortalAdministrationServiceHostAndProtocol() + "/sites/" + getSiteId() + path);
      for (int i = 0; i < queryParams.length; i += 2) {
        if (queryParams[i + 1] != null) {
          builder.addParameter((String) queryParams[i], String.valueOf(queryParams[i + 1]));
        }
      }
      return builder.build();
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException("Invalid Portal Administration Service address", e);
    }
  }

  private String readPortalId(String json) {
    return readField(json, "portal_id");
  }

  private String readField(String json, String field) {
    // The field must be present: Gson's get returns null for a missing member, and getAsString
    // then throws NullPointerException.
    return gson.fromJson(json, JsonObject.class).get(field).getAsString();
  }

  private static String encode(PublicKey publicKey) {
    // getEncoded gives the key's standard encoded form (X.509 SubjectPublicKeyInfo for RSA), which
    // is then turned into Base64 text.
    return encode(publicKey.getEncoded());
  }

  private static String encode(byte[] bytes) {
    // Standard Base64 alphabet with padding.
    return Base64.getEncoder().encodeToString(bytes);
  }

  private static byte[] readFile(File file) {
    try {
      // Reads the whole file into memory; failures become UncheckedIOException naming the file.
      return Files.readAllBytes(file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException("Unable to read " + file, e);
    }
  }

  private PortalAdministrationServicePrometheusMetrics metrics() {
    // A new metrics object per call, labelled with the site id in effect at that moment.
    return new PortalAdministrationServicePrometheusMetrics(getSiteId());
  }

  private String getSiteId() {
    String siteId = publicPortalConfiguration.getPortalAdministrationServiceSiteIdOverride();
    // A non-null override replaces the deployment's site id; the same rule picks the site name and
    // version below.
    return siteId != null ? siteId : deploymentEnvironmentConfiguration.getSiteId();
  }

  private String getSiteName() {
    String siteName = publicPortalConfiguration.getPortalAdministrationServiceSiteNameOverride();
    return siteName != null ? siteName : deploymentEnvironmentConfiguration.getSiteName();
  }

  private String getSiteVersion() {
    String siteVersion = publicPortalConfiguration.getPortalAdministrationServiceSiteVersionOverride();
    return siteVersion != null ? siteVersion : suiteConfiguration.getVersion();
  }
}
