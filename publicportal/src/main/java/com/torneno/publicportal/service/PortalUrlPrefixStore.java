/*
 * Holds one mutable URL prefix, null until set; urlPrefixExists treats null, empty and
 * whitespace-only values as absent.
 */
package com.torneno.publicportal.service;

public class PortalUrlPrefixStore {
  private String urlPrefix = null;

  public String getUrlPrefix() {
    return urlPrefix;
  }

  public void setUrlPrefix(String urlPrefix) {
    this.urlPrefix = urlPrefix;
  }

  public boolean urlPrefixExists() {
    return urlPrefix != null && !urlPrefix.isBlank();
  }
}
