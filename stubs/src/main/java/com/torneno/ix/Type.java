// Stand-in for the host platform's index data types: named constants.
package com.torneno.ix;

public final class Type<A, B, C> {
  public static final Type<Object, Object, Object> DATA_STORE = new Type<>("DATA_STORE");
  public static final Type<Object, Object, Object> DATATYPE = new Type<>("DATATYPE");
  public static final Type<Object, Object, Object> CONTENT = new Type<>("CONTENT");
  public static final Type<Object, Object, Object> CONNECTED_SYSTEM = new Type<>("CONNECTED_SYSTEM");
  public static final Type<Object, Object, Object> RECORD_TYPE = new Type<>("RECORD_TYPE");
  public static final Type<Object, Object, Object> PORTAL = new Type<>("PORTAL");

  private final String name;

  private Type(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
