// Stand-in for the host platform's evaluation path: empty.
package com.torneno.core.expr;

public class EvalPath {
  public EvalPath() {
  }
}
