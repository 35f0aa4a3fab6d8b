/*
 * Mutable bean describing a single portal in detail, as returned by getPortal. Beyond the fields
 * it shares with PortalInfo, it carries branding, captcha and app-property flags, and locale, time
 * zone and calendar settings. It has no portal id, so the caller must keep the id it passed to
 * getPortal.
 */
package com.torneno.publicportal.service.data;

import java.util.Map;

public interface PortalDetails {
    String getPortalName();

    void setPortalName(String portalName);

    PortalStatus getStatus();

    void setStatus(PortalStatus status);

    String getUrl();

    void setUrl(String url);

    String getInterfaceUuid();

    void setInterfaceUuid(String interfaceUuid);

    Map getBranding();

    void setBranding(Map brandingMap);

    Boolean getHasCaptcha();

    void setHasCaptcha(Boolean hasCaptcha);

    Boolean getHasAppProperties();

    void setHasAppProperties(Boolean hasAppProperties);

    String getServiceAccountUuid();

    void setServiceAccountUuid(String serviceAccountUuid);

    String getLocale();

    void setLocale(String locale);

    String getTimezoneID();

    void setTimezoneID(String timezoneID);

    String getCalendarID();

    void setCalendarID(String calendarID);

    void setErrorCode(String errorCode);

    String getErrorCode();

    void setUpdatedOn(String updatedOn);

    String getUpdatedOn();
}
