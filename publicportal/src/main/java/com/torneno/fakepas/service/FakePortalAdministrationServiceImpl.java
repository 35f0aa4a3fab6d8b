/*
 * Stands in for the remote portal administration service by keeping everything in two maps:
 * registration key pairs by alias, and portals by a random UUID id. Create, update and delete
 * change only the portal map, and reads turn the stored FakePortal into fresh PortalInfo,
 * PortalDetails, metrics or monitoring objects. Every method that touches either map is
 * synchronized on the instance. Unknown portal ids raise IllegalStateException through
 * getKnownPortal. Host-related calls return fixed values built from FAKE_HOST, and logs and
 * metrics come back empty.
 */
package com.torneno.fakepas.service;

import com.torneno.publicportal.service.PortalAdministrationService;
import com.torneno.publicportal.service.PortalAuthKeyPair;
import com.torneno.publicportal.service.data.PortalDetails;
import com.torneno.publicportal.service.data.PortalDetailsImpl;
import com.torneno.publicportal.service.data.PortalInfo;
import com.torneno.publicportal.service.data.PortalInfoImpl;
import com.torneno.publicportal.service.data.PortalMetrics;
import com.torneno.publicportal.service.data.PortalMetricsImpl;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMP;
import com.torneno.publicportal.service.data.PortalMonitoringViewFromAMPImpl;
import com.torneno.publicportal.service.data.PortalMonitoringViewModelEntryFromAMP;
import com.torneno.publicportal.service.data.PortalMonitoringViewModelEntryFromAMPImpl;
import com.torneno.publicportal.service.data.PortalStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-memory Portal Administration Service, used while the feature toggle
 * "ae.streamlined-devops.fake-portal-admin-service" is on. No server is called: portals and
 * registration keys live in this object only, and nothing runs behind a fake portal.
 */
public class FakePortalAdministrationServiceImpl implements PortalAdministrationService {
  private static final Logger LOG = LoggerFactory.getLogger(FakePortalAdministrationServiceImpl.class);

  /**
   * Single host used by the URL preview, the valid domain set, the default host and every stored
   * portal URL.
   */
  public static final String FAKE_HOST = "fake-pas.localhost";
  /**
   * Site id reported in each monitoring view.
   */
  public static final String FAKE_SITE_ID = "fake-site";
  /**
   * Uses the interface's MAX_ZIP_SIZE_IN_MB; the long literals keep the product in long
   * arithmetic, so a limit of N megabytes becomes N × 1,048,576 bytes without int overflow.
   */
  private static final long MAX_ZIP_SIZE_IN_BYTES = MAX_ZIP_SIZE_IN_MB * 1024L * 1024L;

  // Guarded by "this"; insertion order keeps getAllPortals in creation order
  private final Map<String, FakePortal> portals = new LinkedHashMap<>();
  /**
   * Maps each alias to its current key pair; an alias appears only after registerIfUnregistered
   * and then stays, since nothing removes entries.
   */
  private final Map<String, PortalAuthKeyPair> keyPairs = new LinkedHashMap<>();

  public FakePortalAdministrationServiceImpl() {
  }

  /**
   * Returns the same private key for an alias on every call until rotateRegistrationKey replaces
   * it; the first call for an alias creates and stores a fresh pair.
   */
  @Override
  public synchronized PrivateKey registerIfUnregistered(String keyAlias) {
    PortalAuthKeyPair keyPair = keyPairs.get(keyAlias);
    if (keyPair == null) {
      keyPair = newKeyPair();
      keyPairs.put(keyAlias, keyPair);
      LOG.info("Fake PAS registered a new key for alias {}", keyAlias);
    }
    return keyPair.getPrivateKey();
  }

  @Override
  public synchronized void rotateRegistrationKey() {
    // Replaces the pair of every registered alias in place; setValue on an entry is not a
    // structural change, so replacing while iterating is allowed, and aliases never registered
    // stay absent.
    for (Map.Entry<String, PortalAuthKeyPair> entry : keyPairs.entrySet()) {
      entry.setValue(newKeyPair());
    }
    LOG.info("Fake PAS rotated {} registration key(s)", keyPairs.size());
  }

  @Override
  public synchronized String createPortal(String portalName, File zipFile, byte[] zipBytes,
    String serviceAccountUuid, Map<String, Object> configuration, Map<String, File> files, String authToken) {
    // Size is checked before an id is drawn, so an oversized zip leaves the map untouched.
    checkZipSize(zipFile, zipBytes);
    String portalId = UUID.randomUUID().toString();
    FakePortal portal = new FakePortal();
    // Only the name and service account are kept; apply also derives the URL, stamps the time and
    // sets the status to ACTIVE.
    portal.apply(portalName, serviceAccountUuid);
    portals.put(portalId, portal);
    LOG.info("Fake PAS created portal {} ({})", portalId, portalName);
    return portalId;
  }

  @Override
  public synchronized List<PortalInfo> getAllPortals() {
    List<PortalInfo> result = new ArrayList<>();
    // LinkedHashMap iteration gives creation order; updates mutate the stored portal and keep its
    // place, and each call builds new PortalInfo objects.
    for (Map.Entry<String, FakePortal> entry : portals.entrySet()) {
      result.add(entry.getValue().toInfo(entry.getKey()));
    }
    return result;
  }

  @Override
  public synchronized PortalDetails getPortal(String portalId) {
    // An unknown id throws from getKnownPortal instead of returning null.
    return getKnownPortal(portalId).toDetails();
  }

  @Override
  public synchronized String updatePortal(String portalId, String portalName, File zipFile, byte[] zipBytes,
    String serviceAccountUuid, Map<String, Object> configuration, Map<String, File> files, String authToken) {
    // The size check runs first, so an oversized zip fails with IllegalArgumentException even for
    // an unknown id; a known id keeps both its id and its position in creation order.
    checkZipSize(zipFile, zipBytes);
    getKnownPortal(portalId).apply(portalName, serviceAccountUuid);
    LOG.info("Fake PAS updated portal {} ({})", portalId, portalName);
    return portalId;
  }

  @Override
  public synchronized void deletePortal(String portalId) {
    // Looked up first so an unknown id throws; a plain remove would return silently.
    getKnownPortal(portalId);
    portals.remove(portalId);
    LOG.info("Fake PAS deleted portal {}", portalId);
  }

  @Override
  public String getUrlPreview(String urlStubToCheck) {
    // The stub is appended exactly as passed, with no lowercasing or replacement as in urlFor; no
    // state is read, so no lock is taken.
    return "https://" + FAKE_HOST + "/" + urlStubToCheck;
  }

  @Override
  public Set<String> getValidPortalDomainSet() {
    return Collections.singleton(FAKE_HOST);
  }

  @Override
  public String getDefaultHost() {
    return FAKE_HOST;
  }

  @Override
  public synchronized InputStream getLogsAsStream(String portalId, Integer startTime, Integer endTime,
    Integer maxLines) {
    // Checks that the portal exists, then returns an empty stream; the time range and line limit
    // have no effect.
    getKnownPortal(portalId);
    return new ByteArrayInputStream(new byte[0]);
  }

  @Override
  public synchronized List<PortalMetrics> getMetrics(List<String> portalIds, Integer startTime, Integer endTime) {
    List<PortalMetrics> result = new ArrayList<>();
    // A null list yields an empty result rather than an exception.
    if (portalIds == null) {
      return result;
    }
    for (String portalId : portalIds) {
      // Unknown ids are skipped silently, unlike getPortal; a repeated known id yields one entry
      // per occurrence.
      if (!portals.containsKey(portalId)) {
        continue;
      }
      // Each series list is set to a new empty list, so callers get no data points and no null
      // lists.
      PortalMetricsImpl metrics = new PortalMetricsImpl();
      metrics.setPortalId(portalId);
      metrics.setPortalEvaluationRequests(new ArrayList<>());
      metrics.setPortalEvaluationErrors(new ArrayList<>());
      metrics.setPortalEvaluationLatency50quantile(new ArrayList<>());
      metrics.setPortalEvaluationLatency90quantile(new ArrayList<>());
      metrics.setPortalEvaluationLatency99quantile(new ArrayList<>());
      metrics.setErrorMetricNames(new ArrayList<>());
      result.add(metrics);
    }
    return result;
  }

  @Override
  public synchronized PortalMonitoringViewFromAMP getMonitoringViewMetrics(Integer timeWindow, Integer batchSize,
    List<String> portalIds) {
    // A null batch size means no limit; a negative size is clamped to 0, which returns no entries.
    int limit = batchSize == null ? Integer.MAX_VALUE : Math.max(0, batchSize);
    List<PortalMonitoringViewModelEntryFromAMP> entries = new ArrayList<>();
    if (portalIds != null) {
      for (String portalId : portalIds) {
        // The limit is checked before each lookup, and unknown ids are skipped without counting:
        // with batchSize 2 and ids a, x, b, c where only x is unknown, the view holds a and b.
        if (entries.size() >= limit) {
          break;
        }
        FakePortal portal = portals.get(portalId);
        if (portal == null) {
          continue;
        }
        PortalMonitoringViewModelEntryFromAMPImpl entry = new PortalMonitoringViewModelEntryFromAMPImpl();
        entry.setPortalId(portalId);
        entry.setPortalName(portal.name);
        // The status goes in as the String from PortalStatus.getName(), not as the enum value.
        entry.setPortalStatus(portal.status.getName());
        entries.add(entry);
      }
    }
    // The view is returned even with no entries; timeWindow is not consulted.
    PortalMonitoringViewFromAMPImpl view = new PortalMonitoringViewFromAMPImpl();
    view.setSiteId(FAKE_SITE_ID);
    view.setPortalMonitorEntries(entries);
    return view;
  }

  /**
   * Lowercases with Locale.ROOT so the result does not depend on the default locale, then turns
   * each run of characters outside a–z and 0–9 into one hyphen: "Apply Now!" becomes "apply-now-".
   * A null name gives an empty stub, so the URL ends with the slash.
   */
  static String urlFor(String portalName) {
    String stub = portalName == null ? "" : portalName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    return "https://" + FAKE_HOST + "/" + stub;
  }

  private FakePortal getKnownPortal(String portalId) {
    // Every caller is synchronized, so the lookup always runs under the instance lock.
    FakePortal portal = portals.get(portalId);
    if (portal == null) {
      throw new IllegalStateException("Portal Administration Service answered 404 for portal " + portalId);
    }
    return portal;
  }

  private static void checkZipSize(File zipFile, byte[] zipBytes) {
    // A file takes precedence over bytes; with neither, the size is 0 and the check passes.
    // File.length returns 0 for a file that does not exist, so such a file passes here too.
    long size = zipFile != null ? zipFile.length() : zipBytes != null ? zipBytes.length : 0L;
    // Strictly greater: a zip of exactly the limit is accepted.
    if (size > MAX_ZIP_SIZE_IN_BYTES) {
      throw new IllegalArgumentException(
        "Portal zip is " + size + " bytes, over the limit of " + MAX_ZIP_SIZE_IN_MB + " MB");
    }
  }

  /**
   * Turns the checked NoSuchAlgorithmException into an unchecked exception, because the interface
   * methods that call this do not declare it.
   */
  private static PortalAuthKeyPair newKeyPair() {
    try {
      return new PortalAuthKeyPair();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("Unable to generate a key pair for the fake Portal Administration Service", e);
    }
  }

  /**
   * Mutable state of one portal with no id of its own; the id lives only as its map key and is
   * passed in to toInfo.
   */
  private static final class FakePortal {
    private String name;
    private String url;
    private String serviceAccountUuid;
    private String updatedOn;
    /**
     * A portal is ACTIVE even before apply runs.
     */
    private PortalStatus status = PortalStatus.ACTIVE;

    /**
     * Overwrites every field, so each update resets the status to ACTIVE and updatedOn to the
     * current instant as ISO-8601 text.
     */
    void apply(String portalName, String serviceAccountUuid) {
      this.name = portalName;
      this.url = urlFor(portalName);
      this.serviceAccountUuid = serviceAccountUuid;
      this.updatedOn = Instant.now().toString();
      this.status = PortalStatus.ACTIVE;
    }

    PortalInfo toInfo(String portalId) {
      PortalInfoImpl info = new PortalInfoImpl();
      info.setPortalId(portalId);
      info.setPortalName(name);
      info.setStatus(status);
      info.setUrl(url);
      info.setServiceAccountUuid(serviceAccountUuid);
      info.setUpdatedOn(updatedOn);
      return info;
    }

    /**
     * Same fields as toInfo, without the portal id.
     */
    PortalDetails toDetails() {
      PortalDetailsImpl details = new PortalDetailsImpl();
      details.setPortalName(name);
      details.setStatus(status);
      details.setUrl(url);
      details.setServiceAccountUuid(serviceAccountUuid);
      details.setUpdatedOn(updatedOn);
      return details;
    }
  }
}
