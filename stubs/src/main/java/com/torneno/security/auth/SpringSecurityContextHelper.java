// Stand-in for the host platform's security helper: runs the code as is (no real privileges).
package com.torneno.security.auth;

import java.util.function.Supplier;

public final class SpringSecurityContextHelper {
  public static <T> T runAsAdmin(Supplier<T> supplier) {
    return supplier.get();
  }
}
