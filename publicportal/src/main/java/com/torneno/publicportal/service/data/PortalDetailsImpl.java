/*
 * Holds the detail record of one portal as Gson reads it from JSON. Each field is bound by
 * @SerializedName to a snake_case key such as portal_name or timezone_id. The getters and setters
 * only read and replace the fields, with no checks or conversion. Unlike PortalInfoImpl, it
 * carries branding, captcha, app-property, locale, time zone and calendar values, but no portal id
 * or publisher.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PortalDetailsImpl implements PortalDetails {

  @SerializedName ("portal_name")
  private String portalName;

  /**
   * Starts as UNKNOWN, so a JSON object with no status key still yields a non-null status; a
   * present key or a setter call replaces it.
   */
  @SerializedName ("status")
  private PortalStatus status = PortalStatus.UNKNOWN;

  @SerializedName ("url")
  private String url;

  @SerializedName ("interface_uuid")
  private String interfaceUuid;

  /**
   * A raw Map, so Gson fills it with untyped values for whatever object sits under branding. It
   * stays null when the key is absent, and getBranding returns this same map rather than a copy.
   */
  @SerializedName ("branding")
  private Map branding;

  /**
   * A boxed Boolean, so null (key absent or JSON null) stays distinct from an explicit false;
   * callers that unbox it must check for null first.
   */
  @SerializedName ("has_captcha")
  private Boolean hasCaptcha;

  @SerializedName ("has_app_properties")
  private Boolean hasAppProperties;

  @SerializedName ("service_account_uuid")
  private String serviceAccountUuid;

  @SerializedName ("locale")
  private String locale;

  /**
   * Time zone, calendar and update values are kept as the raw strings received, and nothing here
   * parses or validates them.
   */
  @SerializedName ("timezone_id")
  private String timezoneID;

  @SerializedName ("calendar_id")
  private String calendarID;

  @SerializedName ("error_code")
  private String errorCode;

  @SerializedName ("updated_on")
  private String updatedOn;

  public String getPortalName() {
    return portalName;
  }

  public void setPortalName(String portalName) {
    this.portalName = portalName;
  }

  public PortalStatus getStatus() {
    return status;
  }

  public void setStatus(PortalStatus status) {
    this.status = status;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getInterfaceUuid() {
    return interfaceUuid;
  }

  public void setInterfaceUuid(String interfaceUuid) {
    this.interfaceUuid = interfaceUuid;
  }

  public Map getBranding() {
    return branding;
  }

  public void setBranding(Map branding) {
    this.branding = branding;
  }

  public Boolean getHasCaptcha() {
    return hasCaptcha;
  }

  public void setHasCaptcha(Boolean hasCaptcha) {
    this.hasCaptcha = hasCaptcha;
  }

  public Boolean getHasAppProperties() {
    return hasAppProperties;
  }

  public void setHasAppProperties(Boolean hasAppProperties) {
    this.hasAppProperties = hasAppProperties;
  }

  public String getServiceAccountUuid() {
    return this.serviceAccountUuid;
  }

  public void setServiceAccountUuid(String serviceAccountUuid) {
    this.serviceAccountUuid = serviceAccountUuid;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public String getTimezoneID() {
    return timezoneID;
  }

  public void setTimezoneID(String timezoneID) {
    this.timezoneID = timezoneID;
  }

  public String getCalendarID() {
    return calendarID;
  }

  public void setCalendarID(String calendarID) {
    this.calendarID = calendarID;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getUpdatedOn() {
    return updatedOn;
  }

  public void setUpdatedOn(String updatedOn) {
    this.updatedOn = updatedOn;
  }
}
