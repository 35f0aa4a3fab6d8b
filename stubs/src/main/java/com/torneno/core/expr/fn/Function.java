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

  public String[] getKeywords() {
    return keywords.clone();
  }

  protected void check(Value[] args, int min, int max) {
    int count = args == null ? 0 : args.length;
    if (args == null || count < min || count > max) {
      String expected = min == max ? String.valueOf(min) : min + " to " + max;
      throw new IllegalArgumentException("Expected " + expected + " arguments but got "
          + (args == null ? "none" : String.valueOf(count)));
    }
  }

  public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context);
}
