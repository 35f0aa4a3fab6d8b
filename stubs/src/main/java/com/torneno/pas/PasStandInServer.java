// Stand-in for the Portal Administration Service (PAS), the remote server that PortalAdministrationServiceImpl calls: an in-memory HTTP server speaking the PAS wire protocol (signed /sites/... calls, portal pages under /p/<stub>).
package com.torneno.pas;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PasStandInServer {
  private static final Gson GSON = new GsonBuilder().serializeNulls().create();
  private static final DateTimeFormatter LOG_TIME =
      DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'").withZone(ZoneOffset.UTC);
  private static final String JSON = "application/json; charset=utf-8";
  private static final String METRIC = "portal:appian_portal_evaluation_";
  private static final long BUCKET_SECONDS = 300;

  private record Portal(long seq, String id, String siteId, String name, String stub,
      String serviceAccountUuid, String publishedBy, Instant updatedOn, JsonObject configuration) { }

  private record Hit(long epochMillis, int status, long durationNanos, String logLine) { }

  private static final class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;

    HttpError(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private final HttpServer server;
  private final ExecutorService executor;
  private final String host;
  private final List<String> customDomains;
  private final Map<String, PublicKey> siteKeys = new ConcurrentHashMap<>();
  private final Map<String, Portal> portals = new ConcurrentHashMap<>();
  private final Map<String, List<Hit>> hits = new ConcurrentHashMap<>();
  private final AtomicLong portalSeq = new AtomicLong();

  private PasStandInServer(HttpServer server, ExecutorService executor, List<String> customDomains) {
    this.server = server;
    this.executor = executor;
    this.host = "127.0.0.1:" + server.getAddress().getPort();
    this.customDomains = customDomains;
  }

  public static PasStandInServer start(int port, String... customDomains) throws IOException {
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    ExecutorService executor = Executors.newFixedThreadPool(4);
    PasStandInServer pas = new PasStandInServer(http, executor, List.of(customDomains));
    http.createContext("/", pas::handle);
    http.setExecutor(executor);
    http.start();
    return pas;
  }

  public String getBaseUrl() {
    return "http://" + host;
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    String[] domains = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0];
    System.out.println(start(port, domains).getBaseUrl());
  }

  // ---- dispatch

  private void handle(HttpExchange ex) throws IOException {
    try (ex) {
      try {
        dispatch(ex);
      } catch (HttpError e) {
        sendJson(ex, e.status, Map.of("error", e.getMessage()));
      } catch (RuntimeException e) {
        sendJson(ex, 500, Map.of("error", String.valueOf(e)));
      }
    }
  }

  private void dispatch(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    if (path.startsWith("/p/")) {
      page(ex, path.substring(3));
      return;
    }
    String[] seg = path.split("/");
    if (seg.length < 4 || !seg[0].isEmpty() || !seg[1].equals("sites")) {
      throw new HttpError(404, "Unknown route");
    }
    String siteId = seg[2];
    String route = ex.getRequestMethod() + " " + routeOf(seg);
    if (!route.equals("POST register")) {
      verifySignature(ex, siteId, siteKeys.get(siteId));
    }
    String portalId = seg.length > 4 ? seg[4] : null;
    switch (route) {
      case "POST register" -> register(ex, siteId);
      case "POST rotate-key" -> rotateKey(ex, siteId);
      case "POST portals" -> sendJson(ex, 200, Map.of("portal_id", create(siteId, readJson(ex))));
      case "GET portals" -> sendJson(ex, 200, listPortals(siteId));
      case "PUT portals/{id}" -> sendJson(ex, 200, Map.of("portal_id", update(siteId, portalId, readJson(ex))));
      case "GET portals/{id}" -> sendJson(ex, 200, details(portal(siteId, portalId)));
      case "DELETE portals/{id}" -> deletePortal(ex, siteId, portalId);
      case "GET portals/{id}/logs" -> logs(ex, portal(siteId, portalId));
      case "GET url-preview" -> sendJson(ex, 200, Map.of("url", pageUrl(required(query(ex), "stub"))));
      case "GET domains" -> sendJson(ex, 200, domains());
      case "GET default-host" -> sendJson(ex, 200, Map.of("host", host));
      case "GET metrics" -> sendJson(ex, 200, metrics(siteId, query(ex)));
      case "GET monitoring-view" -> sendJson(ex, 200, monitoringView(siteId, query(ex)));
      default -> throw new HttpError(404, "Unknown route");
    }
  }

  private static String routeOf(String[] seg) {
    boolean portalPath = seg[3].equals("portals");
    if (portalPath && seg.length == 5) {
      return "portals/{id}";
    }
    if (portalPath && seg.length == 6 && seg[5].equals("logs")) {
      return "portals/{id}/logs";
    }
    return seg.length == 4 ? seg[3] : "?";
  }

  // ---- signing

  private static void verifySignature(HttpExchange ex, String siteId, PublicKey key) {
    String signature = ex.getRequestHeaders().getFirst("X-Signature");
    if (key == null || signature == null || !siteId.equals(ex.getRequestHeaders().getFirst("X-Site-Id"))
        || !verifies(canonicalRequest(ex, siteId), signature, key)) {
      throw new HttpError(401, "Bad or missing signature");
    }
  }

  private static String canonicalRequest(HttpExchange ex, String siteId) {
    URI uri = ex.getRequestURI();
    String date = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("X-Request-Date"), "");
    String headers = List.of("x-site-id:" + siteId, "x-request-date:" + date).stream()
        .sorted().collect(Collectors.joining("\n"));
    return ex.getRequestMethod() + "\n" + Objects.requireNonNullElse(uri.getPath(), "/") + "\n"
        + Objects.requireNonNullElse(uri.getRawQuery(), "") + "\n" + headers + "\n";
  }

  private static boolean verifies(String canonical, String hexSignature, PublicKey key) {
    try {
      Signature verifier = Signature.getInstance("SHA256withRSA");
      verifier.initVerify(key);
      verifier.update(canonical.getBytes(UTF_8));
      return verifier.verify(HexFormat.of().parseHex(hexSignature));
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return false;
    }
  }

  private static PublicKey publicKey(JsonObject body) {
    try {
      byte[] encoded = Base64.getDecoder().decode(required(body, "public_key"));
      return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      throw new HttpError(400, "Invalid public_key");
    }
  }

  // ---- sites

  private void register(HttpExchange ex, String siteId) throws IOException {
    PublicKey key = publicKey(readJson(ex));
    verifySignature(ex, siteId, key);
    siteKeys.put(siteId, key);
    sendJson(ex, 200, Map.of());
  }

  private void rotateKey(HttpExchange ex, String siteId) throws IOException {
    siteKeys.put(siteId, publicKey(readJson(ex)));
    sendJson(ex, 200, Map.of());
  }

  private List<String> domains() {
    List<String> domains = new ArrayList<>(List.of(host));
    domains.addAll(customDomains);
    return domains;
  }

  private String pageUrl(String stub) {
    return getBaseUrl() + "/p/" + stub;
  }

  // ---- portals

  private synchronized String create(String siteId, JsonObject body) {
    String id = UUID.randomUUID().toString();
    String name = portalName(body);
    portals.put(id, newPortal(portalSeq.incrementAndGet(), id, siteId, name, uniqueStub(name, id), body));
    hits.put(id, Collections.synchronizedList(new ArrayList<>()));
    return id;
  }

  private synchronized String update(String siteId, String id, JsonObject body) {
    String name = portalName(body);
    Portal old = portal(siteId, id);
    String stub = old.name().equals(name) ? old.stub() : uniqueStub(name, id);
    portals.put(id, newPortal(old.seq(), id, siteId, name, stub, body));
    return id;
  }

  private synchronized void deletePortal(HttpExchange ex, String siteId, String id) throws IOException {
    portal(siteId, id);
    portals.remove(id);
    hits.remove(id);
    send(ex, 204, null, new byte[0]);
  }

  private static String portalName(JsonObject body) {
    String name = required(body, "portal_name");
    required(body, "zip");
    return name;
  }

  private static Portal newPortal(long seq, String id, String siteId, String name, String stub, JsonObject body) {
    return new Portal(seq, id, siteId, name, stub, optional(body, "service_account_uuid"),
        optional(body, "published_by"), Instant.now(), configuration(body));
  }

  private static JsonObject configuration(JsonObject body) {
    JsonElement config = body.get("configuration");
    if (config == null || config.isJsonNull()) {
      return new JsonObject();
    }
    if (!config.isJsonObject()) {
      throw new HttpError(400, "configuration must be a JSON object");
    }
    return config.getAsJsonObject();
  }

  private String uniqueStub(String name, String selfId) {
    String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    String stub = base;
    for (int n = 2; isTakenByOther(stub, selfId); n++) {
      stub = base + "-" + n;
    }
    return stub;
  }

  private boolean isTakenByOther(String stub, String selfId) {
    Portal owner = stubOwner(stub);
    return owner != null && !owner.id().equals(selfId);
  }

  private Portal stubOwner(String stub) {
    return portals.values().stream().filter(p -> p.stub().equals(stub)).findFirst().orElse(null);
  }

  private Portal portal(String siteId, String id) {
    Portal portal = portals.get(id);
    if (portal == null || !portal.siteId().equals(siteId)) {
      throw new HttpError(404, "Unknown portal " + id);
    }
    return portal;
  }

  private List<Map<String, Object>> listPortals(String siteId) {
    return portals.values().stream()
        .filter(p -> p.siteId().equals(siteId))
        .sorted(Comparator.comparingLong(Portal::seq))
        .map(this::summary)
        .collect(Collectors.toList());
  }

  private Map<String, Object> summary(Portal p) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("portal_id", p.id());
    m.put("portal_name", p.name());
    m.put("status", "Active");
    m.put("url", pageUrl(p.stub()));
    m.put("interface_uuid", null);
    m.put("service_account_uuid", p.serviceAccountUuid());
    m.put("error_code", null);
    m.put("published_by", p.publishedBy());
    m.put("updated_on", p.updatedOn().toString());
    return m;
  }

  private Map<String, Object> details(Portal p) {
    JsonObject config = p.configuration();
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("portal_name", p.name());
    m.put("status", "Active");
    m.put("url", pageUrl(p.stub()));
    m.put("interface_uuid", null);
    m.put("branding", config.get("branding"));
    m.put("has_captcha", isTrue(config.get("captcha")));
    m.put("has_app_properties", isTrue(config.get("use_existing_app_props")));
    m.put("service_account_uuid", p.serviceAccountUuid());
    m.put("locale", config.get("locale"));
    m.put("timezone_id", config.get("timezone_id"));
    m.put("calendar_id", config.get("calendar_id"));
    m.put("error_code", null);
    m.put("updated_on", p.updatedOn().toString());
    return m;
  }

  private static boolean isTrue(JsonElement e) {
    return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
  }

  // ---- portal pages

  private void page(HttpExchange ex, String rest) throws IOException {
    long started = System.nanoTime();
    long at = System.currentTimeMillis();
    int slash = rest.indexOf('/');
    String stub = slash < 0 ? rest : rest.substring(0, slash);
    String tail = slash < 0 ? "" : rest.substring(slash);
    Portal portal = stubOwner(stub);
    if (portal == null) {
      throw new HttpError(404, "No portal at /p/" + stub);
    }
    boolean found = ex.getRequestMethod().equals("GET") && (tail.isEmpty() || tail.equals("/"));
    int status = found ? 200 : 404;
    String html = found
        ? "<!DOCTYPE html><html><head><title>" + escape(portal.name()) + "</title></head><body><h1>"
            + escape(portal.name()) + "</h1></body></html>"
        : "<!DOCTYPE html><html><body><h1>Not found</h1></body></html>";
    record(portal.id(), at, status, System.nanoTime() - started, ex);
    send(ex, status, "text/html; charset=utf-8", html.getBytes(UTF_8));
  }

  private void record(String portalId, long at, int status, long nanos, HttpExchange ex) {
    String message = ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + status
        + " in " + nanos / 1_000_000 + " ms";
    Map<String, Object> line = new LinkedHashMap<>();
    line.put("logLevel", status == 200 ? "INFO" : "ERROR");
    line.put("timeStamp", LOG_TIME.format(Instant.ofEpochMilli(at)));
    line.put("message", message);
    line.put("throwableMessage", null);
    line.put("throwableStackTrace", null);
    List<Hit> list = hits.get(portalId);
    if (list != null) {
      list.add(new Hit(at, status, nanos, GSON.toJson(line)));
    }
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  // ---- logs, metrics, monitoring

  private void logs(HttpExchange ex, Portal portal) throws IOException {
    Map<String, String> q = query(ex);
    List<Hit> selected = hitsBetween(portal.id(), number(q, "start"), number(q, "end"));
    Long maxLines = number(q, "max_lines");
    int from = maxLines == null ? 0 : (int) Math.max(0, selected.size() - maxLines);
    String text = selected.subList(from, selected.size()).stream()
        .map(h -> h.logLine() + "\n").collect(Collectors.joining());
    send(ex, 200, "text/plain; charset=utf-8", text.getBytes(UTF_8));
  }

  private List<Map<String, Object>> metrics(String siteId, Map<String, String> q) {
    Long start = number(q, "start");
    Long end = number(q, "end");
    List<Map<String, Object>> result = new ArrayList<>();
    for (Portal p : heldPortals(siteId, q.getOrDefault("portal_ids", ""))) {
      TreeMap<Long, List<Hit>> buckets = hitsBetween(p.id(), start, end).stream()
          .collect(Collectors.groupingBy(h -> bucketStart(h.epochMillis() / 1000), TreeMap::new, Collectors.toList()));
      Map<String, Object> m = new LinkedHashMap<>();
      m.put("portal_id", p.id());
      m.put(METRIC + "requests:increase5m", series(buckets, hs -> (double) hs.size()));
      m.put(METRIC + "errors:increase5m", series(buckets, hs -> (double) errors(hs)));
      for (int percent : new int[] {50, 90, 99}) {
        m.put(METRIC + "latency_seconds_bucket:" + percent + "quantile", series(buckets, hs -> quantile(hs, percent)));
      }
      m.put("error_metric_names", List.of());
      result.add(m);
    }
    return result;
  }

  private static long bucketStart(long epochSeconds) {
    return epochSeconds - Math.floorMod(epochSeconds, BUCKET_SECONDS);
  }

  private static List<Map<String, Object>> series(TreeMap<Long, List<Hit>> buckets,
      Function<List<Hit>, Double> value) {
    List<Map<String, Object>> points = new ArrayList<>();
    buckets.forEach((timestamp, hs) -> {
      Map<String, Object> point = new LinkedHashMap<>();
      point.put("timestamp", timestamp);
      point.put("value", value.apply(hs));
      points.add(point);
    });
    return points;
  }

  private Map<String, Object> monitoringView(String siteId, Map<String, String> q) {
    long window = requiredNumber(q, "time_window");
    long batchSize = requiredNumber(q, "batch_size");
    long since = System.currentTimeMillis() - window * 1000;
    List<Map<String, Object>> entries = heldPortals(siteId, q.getOrDefault("portal_ids", "")).stream()
        .limit(batchSize)
        .map(p -> monitoringEntry(p, hitsOf(p.id()).stream().filter(h -> h.epochMillis() >= since).toList()))
        .collect(Collectors.toList());
    Map<String, Object> view = new LinkedHashMap<>();
    view.put("site_id", siteId);
    view.put("portals", entries);
    return view;
  }

  private static Map<String, Object> monitoringEntry(Portal p, List<Hit> hs) {
    long errors = errors(hs);
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("portal_id", p.id());
    m.put("portal_name", p.name());
    m.put("portal_status", "Active");
    m.put("traffic", hs.size());
    m.put("error", errors);
    m.put("error_rate", hs.isEmpty() ? null : (double) errors / hs.size());
    m.put("latency50", quantile(hs, 50));
    m.put("latency90", quantile(hs, 90));
    m.put("latency99", quantile(hs, 99));
    return m;
  }

  private List<Portal> heldPortals(String siteId, String portalIds) {
    return Arrays.stream(portalIds.split(","))
        .map(String::trim)
        .distinct()
        .map(portals::get)
        .filter(p -> p != null && p.siteId().equals(siteId))
        .collect(Collectors.toList());
  }

  private List<Hit> hitsOf(String portalId) {
    List<Hit> list = hits.getOrDefault(portalId, List.of());
    synchronized (list) {
      return new ArrayList<>(list);
    }
  }

  private List<Hit> hitsBetween(String portalId, Long startSeconds, Long endSeconds) {
    return hitsOf(portalId).stream()
        .filter(h -> startSeconds == null || h.epochMillis() / 1000 >= startSeconds)
        .filter(h -> endSeconds == null || h.epochMillis() / 1000 <= endSeconds)
        .collect(Collectors.toList());
  }

  private static long errors(List<Hit> hs) {
    return hs.stream().filter(h -> h.status() == 404).count();
  }

  /** Nearest-rank quantile of the durations, in seconds; null when there are none. */
  private static Double quantile(List<Hit> hs, int percent) {
    if (hs.isEmpty()) {
      return null;
    }
    long[] sorted = hs.stream().mapToLong(Hit::durationNanos).sorted().toArray();
    int rank = Math.max(1, (percent * sorted.length + 99) / 100);
    return sorted[rank - 1] / 1e9;
  }

  // ---- request and response helpers

  private static JsonObject readJson(HttpExchange ex) throws IOException {
    String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
    try {
      JsonElement json = JsonParser.parseString(text);
      if (json.isJsonObject()) {
        return json.getAsJsonObject();
      }
    } catch (JsonParseException e) {
      // answered below
    }
    throw new HttpError(400, "Body must be a JSON object");
  }

  private static String optional(JsonObject body, String key) {
    JsonElement e = body.get(key);
    if (e == null || e.isJsonNull()) {
      return null;
    }
    if (!e.isJsonPrimitive()) {
      throw new HttpError(400, key + " must be a string");
    }
    return e.getAsString();
  }

  private static String required(JsonObject body, String key) {
    String value = optional(body, key);
    if (value == null || value.isEmpty()) {
      throw new HttpError(400, "Missing " + key);
    }
    return value;
  }

  private static Map<String, String> query(HttpExchange ex) {
    Map<String, String> q = new LinkedHashMap<>();
    String raw = ex.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      try {
        q.putIfAbsent(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
      } catch (IllegalArgumentException e) {
        throw new HttpError(400, "Malformed query");
      }
    }
    return q;
  }

  private static String required(Map<String, String> q, String name) {
    String value = q.get(name);
    if (value == null || value.isEmpty()) {
      throw new HttpError(400, "Missing " + name);
    }
    return value;
  }

  private static Long number(Map<String, String> q, String name) {
    String value = q.get(name);
    try {
      Long n = value == null ? null : Long.valueOf(value);
      if (n != null && n < 0) {
        throw new NumberFormatException();
      }
      return n;
    } catch (NumberFormatException e) {
      throw new HttpError(400, name + " must be a non-negative integer");
    }
  }

  private static long requiredNumber(Map<String, String> q, String name) {
    required(q, name);
    return number(q, name);
  }

  private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
    send(ex, status, JSON, GSON.toJson(body).getBytes(UTF_8));
  }

  private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
    if (contentType != null) {
      ex.getResponseHeaders().set("Content-Type", contentType);
    }
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      ex.getResponseBody().write(body);
    }
  }
}
