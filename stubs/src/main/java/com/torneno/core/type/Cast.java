// Stand-in for the host platform's value casts: millis to a timestamp.
package com.torneno.core.type;

import java.sql.Timestamp;

public final class Cast {
  public static Timestamp toKTimestamp(Long millis) {
    return millis == null ? null : new Timestamp(millis);
  }
}
