// Stand-in for the host platform's function registry: functions by id.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;

import java.util.HashMap;
import java.util.Map;

public class FunctionSupplier {
  private final Map<Id, Function> functions;

  public FunctionSupplier(Map<Id, Function> functions) {
    this.functions = new HashMap<>(functions);
  }

  public Function get(Id id) {
    return functions.get(id);
  }
}
