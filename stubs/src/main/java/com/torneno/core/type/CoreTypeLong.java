// Stand-in for the host platform's core type ids: the portal type.
package com.torneno.core.type;

public final class CoreTypeLong {
  public static final Long PORTAL = 290L;
}
