// Stand-in for the host platform's function domains: only the system domain.
package com.torneno.core.expr;

public enum Domain {
  SYS
}
