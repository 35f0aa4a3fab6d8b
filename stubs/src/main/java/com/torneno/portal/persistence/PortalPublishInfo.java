// Stand-in for the host platform's portal publish record: the webapp uuid and who published it when.
package com.torneno.portal.persistence;

import java.util.Date;

public class PortalPublishInfo {
  private final String serverlessWebappUuid;
  private final AuditInfo auditInfo;

  public PortalPublishInfo(String serverlessWebappUuid, String updatedByUsername, Date updatedTs) {
    this.serverlessWebappUuid = serverlessWebappUuid;
    this.auditInfo = new AuditInfo(updatedByUsername, updatedTs);
  }

  public String getServerlessWebappUuid() {
    return serverlessWebappUuid;
  }

  public AuditInfo getAuditInfo() {
    return auditInfo;
  }

  public static class AuditInfo {
    private final String updatedByUsername;
    private final Date updatedTs;

    AuditInfo(String updatedByUsername, Date updatedTs) {
      this.updatedByUsername = updatedByUsername;
      this.updatedTs = updatedTs;
    }

    public Date getUpdatedTs() {
      return updatedTs;
    }

    public String getUpdatedByUsername() {
      return updatedByUsername;
    }
  }
}
