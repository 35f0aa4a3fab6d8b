/*
 * Lifecycle states of a portal. Each state has a display name and a transient flag that is true
 * only for the three pending states and PUBLISHED.
 */
package com.torneno.publicportal.service.data;

public enum PortalStatus {
    ACTIVE("Active", false),
    ACTIVE_FAIL_WHALE("Active_Fail_Whale", false),
    DELETED("Deleted", false),
    ERROR("Error", false),
    PENDING_CREATE("Pending_Create", true),
    PENDING_UPDATE("Pending_Update", true),
    PENDING_DELETE("Pending_Delete", true),
    PUBLISHED("Published", true),
    UNKNOWN("Unknown", false);

    private String name;
    private boolean isTransient;

    PortalStatus(String name, boolean isTransient) {
        this.name = name;
        this.isTransient = isTransient;
    }

    public String getName() {
        return name;
    }

    public boolean isTransient() {
        return isTransient;
    }

    /**
     * Scans values() for a case-insensitive match on the display name; for example,
     * "pending_update" gives PENDING_UPDATE. Null or unmatched text returns UNKNOWN instead of
     * throwing, unlike valueOf.
     */
    public static PortalStatus fromName(String name) {
        for (PortalStatus ps : values()) {
            if (ps.name.equalsIgnoreCase(name)) {
                return ps;
            }
        }
        return UNKNOWN;
    }
}
