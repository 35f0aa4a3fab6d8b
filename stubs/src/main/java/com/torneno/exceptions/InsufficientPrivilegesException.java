// Stand-in for the host platform's InsufficientPrivilegesException: thrown when the caller lacks a privilege.
package com.torneno.exceptions;

public class InsufficientPrivilegesException extends Exception {
  public InsufficientPrivilegesException(String message) {
    super(message);
  }
}
