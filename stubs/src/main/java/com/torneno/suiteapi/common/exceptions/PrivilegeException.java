// Stand-in for the host platform's PrivilegeException: thrown when the caller lacks a privilege.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends Exception {
  public PrivilegeException(String message) {
    super(message);
  }
}
