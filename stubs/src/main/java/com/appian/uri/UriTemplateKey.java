// Stand-in for the host platform's URI template key: a type name and a link relation.
package com.appian.uri;

import java.util.Objects;

import javax.xml.namespace.QName;

public final class UriTemplateKey {
  private final QName type;
  private final String rel;

  private UriTemplateKey(QName type, String rel) {
    this.type = type;
    this.rel = rel;
  }

  public static Builder builder(QName type) {
    return new Builder(type);
  }

  public String getRel() {
    return rel;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof UriTemplateKey)) {
      return false;
    }
    UriTemplateKey other = (UriTemplateKey) obj;
    return Objects.equals(type, other.type) && Objects.equals(rel, other.rel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, rel);
  }

  @Override
  public String toString() {
    return rel;
  }

  public static final class Builder {
    private final QName type;
    private String rel;

    private Builder(QName type) {
      this.type = type;
    }

    public Builder setRel(String rel) {
      this.rel = rel;
      return this;
    }

    public UriTemplateKey build() {
      return new UriTemplateKey(type, rel);
    }
  }
}
