// Stand-in for the host platform's expression function: keywords, an argument count check and eval.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.portable.Value;

public abstract class Function {
  private String[] keywords = new String[0];

  protected void setKeywords(String... keywords) {
    this.keywords = keywords.clone();
  }

  protected void check(Value[] args, int min, int max) {
    if (args == null || args.length < min || args.length > max) {
      throw new IllegalArgumentException("Expected " + min + " to " + max + " arguments");
    }
  }

  public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context);
}
