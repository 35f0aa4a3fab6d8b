// Stand-in for the host platform's URI template: the template text.
package com.appian.uri;

public class UriTemplate {
  private final String template;

  public UriTemplate(String template) {
    this.template = template;
  }

  public String getTemplate() {
    return template;
  }

  @Override
  public String toString() {
    return template;
  }
}
