// Stand-in for the host platform's expression context: empty.
package com.torneno.core.expr;

public class AppianScriptContext {
  public AppianScriptContext() {
  }
}
