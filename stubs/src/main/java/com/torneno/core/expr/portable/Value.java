// Stand-in for the host platform's expression value: a type and a Java object.
package com.torneno.core.expr.portable;

import java.util.Arrays;
import java.util.Objects;

public final class Value {
  public static final Value TRUE = new Value(Type.BOOLEAN, Boolean.TRUE);
  public static final Value FALSE = new Value(Type.BOOLEAN, Boolean.FALSE);

  private final Type type;
  private final Object value;

  Value(Type type, Object value) {
    this.type = type;
    this.value = value;
  }

  public Type getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public boolean isNull() {
    return value == null;
  }

  public int intValue() {
    return ((Number) value).intValue();
  }

  public long longValue() {
    return ((Number) value).longValue();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Value)) {
      return false;
    }
    Value other = (Value) obj;
    return type == other.type && Objects.deepEquals(value, other.value);
  }

  @Override
  public int hashCode() {
    return Arrays.deepHashCode(new Object[] {type, value});
  }

  @Override
  public String toString() {
    if (value instanceof Object[]) {
      return Arrays.deepToString((Object[]) value);
    }
    return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
  }
}
