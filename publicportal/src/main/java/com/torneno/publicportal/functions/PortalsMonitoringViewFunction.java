/*
 * Implements an expression function that returns portal monitoring data as a map value with
 * success, site_id and portals entries. eval takes a time range and an optional application id. A
 * null id asks the helper for metrics on every portal; otherwise the application's portal UUIDs
 * are looked up first and only those portals are measured. The helper's result is converted to
 * expression types, and the success entry of that map decides whether success count and latency or
 * the error count go to the Prometheus metrics. A failed application lookup is logged and reported
 * as an unsuccessful, empty result rather than thrown.
 */
package com.torneno.publicportal.functions;

import com.torneno.applications.ExtendedApplicationService;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.portal.monitoring.PortalMonitoringViewPrometheusMetrics;
import com.torneno.publicportal.helpers.PortalMonitoringViewMetricsData;
import com.torneno.publicportal.helpers.PortalsMonitoringViewHelper;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.google.common.base.Stopwatch;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalsMonitoringViewFunction extends Function {
    private static final Logger LOG = LoggerFactory.getLogger(PortalsMonitoringViewFunction.class);
    public static final String FN_NAME = "prtl_getPortalMonitoringViewData";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    /**
     * Keyword names in argument order: position 0 is the time range and position 1 the application
     * id, which are the indexes eval reads.
     */
    private static final String[] KEYWORDS = {"timeRange", "appId"};

    private final PortalsMonitoringViewHelper portalsMonitoringViewHelper;
    private final ExtendedApplicationService extendedApplicationService;
    private final PortalMonitoringViewPrometheusMetrics portalMonitoringViewPrometheusMetrics;

    public PortalsMonitoringViewFunction(PortalsMonitoringViewHelper portalsMonitoringViewHelper,
                                         ExtendedApplicationService extendedApplicationService,
                                         PortalMonitoringViewPrometheusMetrics portalMonitoringViewPrometheusMetrics) {
        this.portalsMonitoringViewHelper = portalsMonitoringViewHelper;
        this.extendedApplicationService = extendedApplicationService;
        // Registers KEYWORDS with the Function base class; their order must stay in step with
        // value[0] and value[1] in eval.
        setKeywords(KEYWORDS);
        this.portalMonitoringViewPrometheusMetrics = portalMonitoringViewPrometheusMetrics;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        // Started before validation so that the latency recorded on success covers the whole call,
        // including portal lookups and the type conversion.
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Checks the argument array against the bounds 2 and 2 before value[0] and value[1] are
        // indexed.
        super.check(value, 2, 2);
        Integer timeRange = value[0].intValue();

        PortalMonitoringViewMetricsData portalMonitoringViewMetricsData;

        // A null appId means no application filter: metrics are fetched for every portal the
        // portal service returns.
        if (value[1].isNull()) {
            portalMonitoringViewMetricsData = portalsMonitoringViewHelper.getPortalMonitoringViewData(timeRange);
        } else {
            Long appId = value[1].longValue();
            try {
                List<String> portalUuids = PortalsMonitoringViewHelper.getPortalsByAppId(extendedApplicationService, appId);
                portalMonitoringViewMetricsData = portalsMonitoringViewHelper.getPortalMonitoringViewData(timeRange, portalUuids);
            } catch (PrivilegeException | ApplicationNotFoundException e) {
                // Only these two lookup failures are caught. The empty result still goes through
                // the conversion below, so the call counts as an error instead of throwing to the
                // caller.
                LOG.error("Could not fetch portals with appId {}", appId, e);
                portalMonitoringViewMetricsData =
                    new PortalMonitoringViewMetricsData(Boolean.FALSE, null, Collections.emptyList());
            }
        }

        Value result = PortalsMonitoringViewHelper.transformPortalMonitoringViewDataIntoSailTypes(portalMonitoringViewMetricsData);

        // The converted map always holds a success key, because the helper's fallback path sets it
        // to Value.FALSE. Only a value equal to Value.TRUE counts as success.
        if (((ImmutableDictionary) result.getValue()).get(PortalsMonitoringViewHelper.SUCCESS).equals(Value.TRUE)) {
            // increment success metrics
            portalMonitoringViewPrometheusMetrics.recordSuccessCountPortalsMonitoringViewFunction();
            // Latency is recorded only for successful calls; stop() freezes the stopwatch here, so
            // a call lasting 250 ms records 250.
            portalMonitoringViewPrometheusMetrics
              .recordLatencyPortalsMonitoringViewFunction(stopwatch.stop().elapsed(TimeUnit.MILLISECONDS));
        } else {
            // Failed calls add to the error count but record no latency.
            portalMonitoringViewPrometheusMetrics.recordErrorCountPortalsMonitoringViewFunction();
        }

        return result;
    }
}
