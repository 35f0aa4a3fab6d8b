// Stand-in for the host platform's URI template helpers: a JSON serializer {rel: template, ...}.
package com.appian.uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public final class UriTemplateUtils {
  public static class UriTemplateSerializer implements java.util.function.Function<Map<UriTemplateKey, UriTemplate>, String> {
    private static final Gson GSON = new Gson();

    @Override
    public String apply(Map<UriTemplateKey, UriTemplate> templates) {
      JsonObject json = new JsonObject();
      templates.forEach((key, template) -> json.addProperty(key.getRel(), template.getTemplate()));
      return GSON.toJson(json);
    }
  }
}
