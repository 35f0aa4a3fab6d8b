// Stand-in for the host platform's ApplicationNotFoundException: thrown when an application does not exist.
package com.torneno.suiteapi.applications;

public class ApplicationNotFoundException extends Exception {
  public ApplicationNotFoundException(String message) {
    super(message);
  }
}
