/*
 * Mutable summary of one portal, as listed by getAllPortals. getPortals filters these by comparing
 * getPortalId against its requested id set, so each implementation must return a stable, non-null
 * id for that filter to match.
 */
package com.torneno.publicportal.service.data;

public interface PortalInfo {
    /**
     * String names that pair with the properties below; for example, PORTAL_ID_KEY "id" pairs with
     * getPortalId.
     */
    String PORTAL_NAME_KEY = "portalName";
    String PORTAL_URL_KEY = "url";
    String PORTAL_INTERFACE_UUID_KEY = "interfaceUuid";
    String PORTAL_ID_KEY = "id";
    String SERVICE_ACCOUNT_KEY = "serviceAccountUuid";
    String PUBLISHED_BY = "publishedBy";

    String getPortalId();

    void setPortalId(String portalId);

    String getPortalName();

    void setPortalName(String portalName);

    PortalStatus getStatus();

    void setStatus(PortalStatus status);

    String getUrl();

    void setUrl(String url);

    String getInterfaceUuid();

    void setInterfaceUuid(String interfaceUuid);

    String getServiceAccountUuid();

    void setServiceAccountUuid(String serviceAccountUuid);

    void setErrorCode(String errorCode);

    String getErrorCode();

    void setPublishedBy(String publishedBy);

    String getPublishedBy();

    void setUpdatedOn(String updatedOn);

    String getUpdatedOn();
}
