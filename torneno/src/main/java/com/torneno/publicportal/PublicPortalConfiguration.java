package com.torneno.publicportal;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class PublicPortalConfiguration extends AbstractConfiguration {

    private static final String PORTALS_CONFIG_PREFIX = "conf.public-portals";
    /**
     * Returned by getPortalHostnameForPublish when no non-blank custom domain is configured.
     */
    public static final String DEFAULT_PORTAL_HOSTNAME_PLACEHOLDER = "DEFAULT_HOST";
    public static final int DEFAULT_MAX_UPLOAD_SIZE =  10485760; // 10 MB
    /**
     * Upload, download and doc-info each get a CPU threshold percentage plus a constrained and an
     * unconstrained concurrency limit; in each pair the constrained default is the smaller one (3
     * vs 12, 3 vs 12, 5 vs 30).
     */
    private static final int DEFAULT_CPU_THRESHOLD_FILE_UPLOAD = 80;
    private static final int DEFAULT_UNCONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_UPLOAD = 12;
    private static final int DEFAULT_CONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_UPLOAD = 3;
    private static final int DEFAULT_CPU_THRESHOLD_FILE_DOWNLOAD = 80;
    private static final int DEFAULT_UNCONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_DOWNLOAD = 12;
    private static final int DEFAULT_CONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_DOWNLOAD = 3;
    private static final int DEFAULT_CPU_THRESHOLD_DOC_INFO = 90;
    private static final int DEFAULT_UNCONSTRAINED_MAX_CONCURRENT_LIMIT_DOC_INFO = 30;
    private static final int DEFAULT_CONSTRAINED_MAX_CONCURRENT_LIMIT_DOC_INFO = 5;
    /**
     * Count and duration defaults come in pairs read from separate keys, so overriding only one
     * keeps the other's default: 15 over 60 seconds for plain starts, 50 over 10 seconds for
     * scalable async starts.
     */
    private static final int DEFAULT_START_PROCESS_THROUGHPUT_COUNT = 15;
    private static final int DEFAULT_START_PROCESS_THROUGHPUT_DURATION_SECONDS = 60;
    private static final int DEFAULT_SCALABLE_ASYNC_START_PROCESS_THROUGHPUT_COUNT = 50;
    private static final int DEFAULT_SCALABLE_ASYNC_START_PROCESS_THROUGHPUT_DURATION_SECONDS = 10;
    private static final int DEFAULT_SCALABLE_SYNC_START_PROCESS_CONCURRENCY_COUNT = 30;
    private static final int DEFAULT_MAX_CONCURRENT_LIMIT_QUERY_RECORD_TYPE = 4;
    private static final int DEFAULT_MAX_CONCURRENT_LIMIT_EXPORT_GRID_DATA = 4;
    private static final int DEFAULT_MAX_CONCURRENT_LIMIT_GET_PORTAL_URL_KEYS = 50;
    private static final int DEFAULT_MAX_CLIENT_API_REQUEST_SIZE =  20971520; // 20 MB
    private static final int DEFAULT_MAX_CONCURRENT_LIMIT_CLIENT_API = 4;

    public PublicPortalConfiguration() {
        // The prefix and flag go only to the base class, which performs every lookup made by the
        // getters below.
        super(PORTALS_CONFIG_PREFIX, true);
    }
    // Portals administration  service configuration fetchers

    public String getPortalAdministrationServiceHostAndProtocol() {
        // No default is given, so an unset admin-service.host reaches addProtocolToPASHostIfNeeded
        // as null and this getter throws NullPointerException.
        String host = getString("admin-service.host", null);
        return addProtocolToPASHostIfNeeded(host);
    }

    /**
     * The PAS configuration by default is not prepended with a protocol for easier readability.
     * This function prepends the necessary protocol to the host (if needed).
     *
     * @param hostConfig - The configured host without a protocol prepended. Assumed to be https
     * @return the host with https:// prepended, or unchanged if it already starts with a protocol
     */
    static String addProtocolToPASHostIfNeeded(String hostConfig) {
        if (hostConfig == null) {
            throw new NullPointerException("portal administration service (PAS) hostname is null");
        }
        String upperCasedHost = hostConfig.toUpperCase();
        if (!upperCasedHost.startsWith("HTTPS://") && !upperCasedHost.startsWith("HTTP://")) {
            return "https://" + hostConfig;
        }
        return hostConfig;
    }

    public String getPortalAdministrationServiceSiteIdOverride() {
        // This and the next two override getters return null when their key is unset; none
        // supplies a fallback value.
        return getString("siteId.override", null);
    }

    public String getPortalAdministrationServiceSiteNameOverride() {
        return getString("siteName.override", null);
    }

    public String getPortalAdministrationServiceSiteVersionOverride() {
        return getString("siteVersion.override", null);
    }


    public int getPortalMaxUploadSize() {
        // Each numeric getter passes its key and the matching DEFAULT_ constant to getInt, so that
        // constant is the value used when the key is not configured.
        return getInt("maxUploadSize", DEFAULT_MAX_UPLOAD_SIZE);
    }

    public int getCpuThresholdPercentageFileUpload() {
        return getInt("cpuThresholdPercentageFileUpload", DEFAULT_CPU_THRESHOLD_FILE_UPLOAD);
    }

    public int getUnconstrainedMaxConcurrentLimitFileUpload() {
        return getInt("unconstrainedMaxConcurrentLimitFileUpload", DEFAULT_UNCONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_UPLOAD);
    }

    public int getConstrainedMaxConcurrentLimitFileUpload() {
        return getInt("constrainedMaxConcurrentLimitFileUpload", DEFAULT_CONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_UPLOAD);
    }

    public int getCpuThresholdPercentageFileDownload() {
        return getInt("cpuThresholdPercentageFileDownload", DEFAULT_CPU_THRESHOLD_FILE_DOWNLOAD);
    }

    public int getUnconstrainedMaxConcurrentLimitFileDownload() {
        return getInt("unconstrainedMaxConcurrentLimitFileDownload", DEFAULT_UNCONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_DOWNLOAD);
    }

    public int getConstrainedMaxConcurrentLimitFileDownload() {
        return getInt("constrainedMaxConcurrentLimitFileDownload", DEFAULT_CONSTRAINED_MAX_CONCURRENT_LIMIT_FILE_DOWNLOAD);
    }

    public int getCpuThresholdPercentageDocInfo() {
        return getInt("cpuThresholdPercentageDocInfo", DEFAULT_CPU_THRESHOLD_DOC_INFO);
    }

    public int getUnconstrainedMaxConcurrentLimitDocInfo() {
        return getInt("unconstrainedMaxConcurrentLimitDocInfo", DEFAULT_UNCONSTRAINED_MAX_CONCURRENT_LIMIT_DOC_INFO);
    }

    public int getConstrainedMaxConcurrentLimitDocInfo() {
        return getInt("constrainedMaxConcurrentLimitDocInfo", DEFAULT_CONSTRAINED_MAX_CONCURRENT_LIMIT_DOC_INFO);
    }

    public int getMaxConcurrentLimitQueryRecordType() {
        return getInt("maxConcurrentLimitQueryRecordType", DEFAULT_MAX_CONCURRENT_LIMIT_QUERY_RECORD_TYPE);
    }

    public int getMaxConcurrentLimitExportGridData() {
        return getInt("maxConcurrentLimitExportGridData", DEFAULT_MAX_CONCURRENT_LIMIT_EXPORT_GRID_DATA);
    }
    public int getMaxConcurrentLimitGetPortalUrlKeys() {
        return getInt("maxConcurrentLimitGetPortalUrlKeys", DEFAULT_MAX_CONCURRENT_LIMIT_GET_PORTAL_URL_KEYS);
    }

    public int getStartProcessThroughputCount() {
        return getInt("startProcessThroughputCount", DEFAULT_START_PROCESS_THROUGHPUT_COUNT);
    }

    public int getStartProcessThroughputDurationSeconds() {
        return getInt("startProcessThroughputDurationSeconds", DEFAULT_START_PROCESS_THROUGHPUT_DURATION_SECONDS);
    }

    public int getScalableAsyncStartProcessThroughputCount() {
        return getInt("scalableAsyncStartProcessThroughputCount", DEFAULT_SCALABLE_ASYNC_START_PROCESS_THROUGHPUT_COUNT);
    }

    public int getScalableAsyncStartProcessThroughputDurationSeconds() {
        return getInt("scalableAsyncStartProcessThroughputDurationSeconds", DEFAULT_SCALABLE_ASYNC_START_PROCESS_THROUGHPUT_DURATION_SECONDS);
    }

    public int getScalableSyncStartProcessConcurrencyCount() {
        return getInt("scalableSyncStartProcessConcurrencyCount", DEFAULT_SCALABLE_SYNC_START_PROCESS_CONCURRENCY_COUNT);
    }

    public int getMaxClientApiRequestSize() {
        // The default 20971520 is 20 × 1024 × 1024 bytes, twice the upload default.
        return getInt("maxClientApiRequestSize", DEFAULT_MAX_CLIENT_API_REQUEST_SIZE);
    }

    public int getMaxConcurrentLimitClientApi() {
        // Client API size and concurrency are separate keys; the concurrency default of 4 matches
        // the record-type query and grid export defaults.
        return getInt("maxConcurrentLimitClientApi", DEFAULT_MAX_CONCURRENT_LIMIT_CLIENT_API);
    }

    public Set<String> getPortalCustomDomains() {
        // Null and blank entries are dropped, and the LinkedHashSet removes duplicates while
        // keeping first-seen order: ["a.test", " ", "b.test", "a.test"] yields {a.test, b.test}.
        return getList("customDomains", Collections.emptyList()).stream()
                .filter(o -> o != null && !o.isBlank())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public String getPortalHostnameForPublish() {
        // Starts from the placeholder and replaces it only when at least one valid custom domain
        // exists.
        String portalHostname = DEFAULT_PORTAL_HOSTNAME_PLACEHOLDER;
        Set<String> validPortalCustomDomainSet = getPortalCustomDomains();
        if (!validPortalCustomDomainSet.isEmpty()) {
            // The set iterates in insertion order, so the first listed domain wins; with the
            // example above the result is "a.test".
            portalHostname = validPortalCustomDomainSet.iterator().next();
        }
        return portalHostname;
    }
}
