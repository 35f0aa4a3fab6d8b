/*
 * Holds the string keys of feature toggles as compile-time constants, so code can refer to each
 * toggle by a Java name instead of repeating the literal. Every key starts with "ae." followed by
 * a group segment and a toggle segment. Because these are static final String literals, javac
 * copies their values into each class that uses them, so changing a value means recompiling those
 * classes too.
 */
package com.torneno.publicportal;

public final class FeatureToggleConstants {

    public static final String IS_PORTAL_MANAGEMENT_ENABLED = "ae.public-portals.portal-management";

    public static final String IS_PORTALS_OPT_IN_ERROR_ALERTS_ENABLED = "ae.portals-foundations.portals-opt-in-error-alerts";

    public static final String IS_PORTALS_SCALE_TO_ZERO_ENABLED = "ae.portals-microservice.allow-portals-to-scale-to-zero";

    public static final String IS_PORTALS_ON_DISK_LOGS_ENABLED = "ae.portals-foundations.on-disk-logs";

    public static final String IS_PORTALS_REPUBLISH_ON_APPSERVER_START_ENABLED = "ae.portals-foundations.republish-portals-on-appserver-start";

    public static final String IS_PORTALS_JVM_DEBUGGING_ENABLED = "ae.portals-microservice.allow-portal-jvm-debugging";

    public static final String IS_PORTAL_DESIGNER_SIDEBAR_NAV_LAYOUT_ENABLED = "ae.sites-portals-navigation.portal-designer-sidebar-nav-layout";

    public static final String IS_PORTALS_MONITORING_VIEW_ENABLED = "ae.portals-foundations.portals-monitoring-view";

    /**
     * The connected-environment and error-reporting keys share the monitoring-view stem but are
     * separate literals, not derived from it in code.
     */
    public static final String IS_PORTALS_MONITORING_VIEW_FOR_CONNECTED_ENVIRONMENTS_ENABLED = "ae.portals-foundations.portals-monitoring-view-connected-environments";

    public static final String IS_PORTALS_MONITORING_VIEW_ERROR_REPORTING_ENABLED = "ae.portals-foundations.portals-monitoring-view-error-reporting";

    public static final String IS_PORTAL_COMPONENT_PLUGINS_ENABLED = "ae.unified-portals.portal-component-plugins";

    public static final String IS_PORTAL_URL_CONTEXT_AUTO_UPDATE_ENABLED = "ae.unified-portals.portal-context-url-auto-update";

    public static final String IS_PORTAL_DESIGN_OBJECT_TAB_VIEW_ENABLED = "ae.portals-foundations.portal-design-object-tab-view";

    public static final String IS_PORTAL_LOCALIZATION_ENABLED = "ae.portals-foundations.portal-localization";

    public static final String IS_PORTAL_IFRAME_ENABLED = "ae.portals-foundations.portal-iframe";

    public static final String IS_PORTAL_USAGE_LOG_ENABLED = "ae.portals-foundations.portal-usage-log";

    public static final String IS_PORTAL_PUBLISH_WITH_ERRORS_ENABLED = "ae.portals-foundations.publish-with-errors";

    public static final String IS_PORTAL_MULTIPLE_DOMAINS_DROPDOWN_ENABLED = "ae.portals-foundations.portal-multiple-domains-dropdown";

    /**
     * With the class final, the private constructor keeps this holder from being instantiated or
     * subclassed.
     */
    private FeatureToggleConstants() {
    }
}
