// Stand-in for the host platform's portal design object: uuid, name and publish record.
package com.torneno.portal.persistence;

public class Portal {
  private final String uuid;
  private final String name;
  private final PortalPublishInfo publishInfo;

  public Portal(String uuid, String name, PortalPublishInfo publishInfo) {
    this.uuid = uuid;
    this.name = name;
    this.publishInfo = publishInfo;
  }

  public String getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  public PortalPublishInfo getPublishInfo() {
    return publishInfo;
  }
}
