// Stand-in for the host platform's immutable set helper: an unmodifiable set in insertion order.
package com.torneno.core.expr.portable.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ImmutableSet {
  @SafeVarargs
  public static <E> Set<E> ofArray(E... elements) {
    return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
  }
}
