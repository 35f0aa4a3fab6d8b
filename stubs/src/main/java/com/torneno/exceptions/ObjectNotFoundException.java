// Stand-in for the host platform's ObjectNotFoundException: thrown when an object does not exist.
package com.torneno.exceptions;

public class ObjectNotFoundException extends Exception {
  public ObjectNotFoundException(String message) {
    super(message);
  }
}
