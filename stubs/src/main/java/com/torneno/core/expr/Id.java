// Stand-in for the host platform's function id: a domain and a name.
package com.torneno.core.expr;

import java.util.Locale;
import java.util.Objects;

public final class Id {
  private final Domain domain;
  private final String name;

  public Id(Domain domain, String name) {
    this.domain = domain;
    this.name = name;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Id)) {
      return false;
    }
    Id other = (Id) obj;
    return domain == other.domain && Objects.equals(name, other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, name);
  }

  @Override
  public String toString() {
    return domain.name().toLowerCase(Locale.ROOT) + "!" + name;
  }
}
