// Stand-in for the host platform's expression types: named types that wrap Java objects into values.
package com.torneno.core.expr.portable;

import javax.xml.namespace.QName;

public final class Type {
  private static final String NAMESPACE = "http://www.appian.com/ae/types/2009";

  public static final Type BOOLEAN = new Type("BOOLEAN");
  public static final Type INTEGER = new Type("INTEGER");
  public static final Type DOUBLE = new Type("DOUBLE");
  public static final Type STRING = new Type("STRING");
  public static final Type TIMESTAMP = new Type("TIMESTAMP");
  public static final Type MAP = new Type("MAP");
  public static final Type LIST_OF_MAP = new Type("LIST_OF_MAP");
  public static final Type DEFERRED = new Type("DEFERRED");
  public static final Type NULL = new Type("NULL");

  private final String name;
  private final QName qName;

  private Type(String name) {
    this.name = name;
    this.qName = new QName(NAMESPACE, name);
  }

  public QName getQName() {
    return qName;
  }

  public Value valueOf(Object value) {
    return new Value(this, value);
  }

  public Value nullValue() {
    return new Value(this, null);
  }

  public static Value getBooleanValue(Boolean b) {
    return b == null ? BOOLEAN.nullValue() : b ? Value.TRUE : Value.FALSE;
  }

  @Override
  public String toString() {
    return name;
  }
}
