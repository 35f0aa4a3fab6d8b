/*
 * Holds the summary record of one portal as Gson reads it from JSON. It pairs the portal id with
 * the name, status, URL, interface and service account UUIDs, error code, publisher and update
 * time. Each field is bound to a snake_case key by @SerializedName, and the accessors only read
 * and replace fields, without checks.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.annotations.SerializedName;

public class PortalInfoImpl implements PortalInfo {

  /**
   * Most of these constants hold the camelCase field names, for example interfaceUuid, rather than
   * the JSON keys such as interface_uuid, so they match property names and not raw JSON;
   * PORTAL_ID_KEY is id, which is neither portalId nor portal_id.
   */
  public static final String PORTAL_NAME_KEY = "portalName";
  public static final String PORTAL_URL_KEY = "url";
  public static final String PORTAL_INTERFACE_UUID_KEY = "interfaceUuid";
  public static final String PORTAL_ID_KEY = "id";
  public static final String SERVICE_ACCOUNT_KEY = "serviceAccountUuid";

  @SerializedName ("portal_id")
  private String portalId;

  @SerializedName ("portal_name")
  private String portalName;

  /**
   * Defaults to UNKNOWN, so JSON without a status key still gives a non-null status.
   */
  @SerializedName ("status")
  private PortalStatus status = PortalStatus.UNKNOWN;

  @SerializedName ("url")
  private String url;

  @SerializedName ("interface_uuid")
  private String interfaceUuid;

  @SerializedName ("service_account_uuid")
  private String serviceAccountUuid;

  /**
   * errorCode and publishedBy stay null unless the JSON carries them or a setter fills them.
   */
  @SerializedName ("error_code")
  private String errorCode;

  @SerializedName ("published_by")
  private String publishedBy;

  @SerializedName ("updated_on")
  private String updatedOn;

  public String getPortalId() {
    return portalId;
  }

  public void setPortalId(String portalId) {
    this.portalId = portalId;
  }

  public String getPortalName() {
    return portalName;
  }

  public PortalStatus getStatus() {
    return status;
  }

  public void setStatus(PortalStatus status) {
    this.status = status;
  }

  public void setPortalName(String portalName) {
    this.portalName = portalName;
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

  public String getServiceAccountUuid() {
    return this.serviceAccountUuid;
  }

  public void setServiceAccountUuid(String serviceAccountUuid) {
    this.serviceAccountUuid = serviceAccountUuid;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setPublishedBy(String publishedBy) {
    this.publishedBy = publishedBy;
  }

  public String getPublishedBy() {
    return this.publishedBy;
  }

  public void setUpdatedOn(String updatedOn) {
    this.updatedOn = updatedOn;
  }

  public String getUpdatedOn() {
    return this.updatedOn;
  }
}
