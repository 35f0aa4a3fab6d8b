/*
 * Holds a site id, the list of portal monitoring entries Gson reads from the portals key, and an
 * error flag.
 */
package com.torneno.publicportal.service.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PortalMonitoringViewFromAMPImpl implements PortalMonitoringViewFromAMP {

  @SerializedName("site_id")
  private String siteId;

  @SerializedName("portals")
  private List<PortalMonitoringViewModelEntryFromAMP> portalMonitorEntries;

  private boolean hasError = false;

  @Override
  public String getSiteId() {
    return siteId;
  }

  @Override
  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  @Override
  public boolean hasError() {
    return hasError;
  }

  @Override
  public void setError(boolean hasError) {
    this.hasError = hasError;
  }

  @Override
  public List<PortalMonitoringViewModelEntryFromAMP> getPortalMonitorEntries() {
    // On first read, creates and stores an empty list when none was set, so callers never get null
    // and any entries they add are kept.
    if (portalMonitorEntries == null) {
      portalMonitorEntries = new ArrayList<>();
    }
    return portalMonitorEntries;
  }

  @Override
  public void setPortalMonitorEntries(List<PortalMonitoringViewModelEntryFromAMP> portalMonitorEntries) {
    this.portalMonitorEntries = portalMonitorEntries;
  }
}
