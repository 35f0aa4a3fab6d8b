// Stand-in for the host platform's security context: the current user's name.
package com.torneno.security.auth;

public class SpringSecurityContext {
  private final String username;

  public SpringSecurityContext(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }
}
