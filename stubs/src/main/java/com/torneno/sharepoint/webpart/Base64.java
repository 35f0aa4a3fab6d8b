// Stand-in for the host platform's Base64 helper: decodes Base64 text to a Java-serialized object.
package com.torneno.sharepoint.webpart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public final class Base64 {
  public static Object decodeToObject(String encoded, String charset) {
    try {
      byte[] bytes = java.util.Base64.getDecoder().decode(encoded.getBytes(charset));
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
        return in.readObject();
      }
    } catch (IOException | ClassNotFoundException e) {
      return null;
    }
  }
}
