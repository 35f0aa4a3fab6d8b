/*
 * Turns a log4j LoggingEvent into one flat line of text, paired with a file name, and serializes
 * both to JSON with a shared Gson instance. All formatting happens once in the constructor, so
 * toJson only writes the two stored instance fields.
 */
package com.torneno.environments.portals;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.spi.LoggingEvent;

public class OnDiskPortalsLogEvent {
  /**
   * Minute precision only: an event at epoch millis 0 formats as 1970-01-01T00:00Z, with no
   * seconds.
   */
  private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm'Z'";
  private static final String UTF8 = StandardCharsets.UTF_8.name();

  private static final Gson gsonInstance = new Gson();

  private final String message;
  private final String filename;

  public OnDiskPortalsLogEvent(LoggingEvent logEvent, String filename) {
    this.filename = filename;
    String logLevel = logEvent.getLevel().toString();
    SimpleDateFormat timeStampFormat = new SimpleDateFormat(TIMESTAMP_FORMAT);
    timeStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    String timeStamp = timeStampFormat.format(new Date(logEvent.getTimeStamp()));
    String logMessage = logEvent.getRenderedMessage();
    Throwable throwable = logEvent.getThrowableInformation() != null ? logEvent.getThrowableInformation().getThrowable() : null;
    String throwableMessage = null;
    String throwableStackTrace = null;

    if (throwable != null) {
      throwableMessage = throwable.getMessage();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Autoflush is on so the printed trace reaches the byte buffer before it is read inside the
      // block; UTF-8 is always available on the Java platform, so the catch is not expected to
      // run.
      try (PrintStream ps = new PrintStream(baos, true, UTF8)) {
        throwable.printStackTrace(ps);
        throwableStackTrace = baos.toString(UTF8);
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    }
    // Throwable parts and their leading spaces are added only when present, e.g. "WARN
    // 1970-01-01T00:00Z disk full".
    this.message = logLevel + " " + timeStamp + " " + logMessage + (throwableMessage == null ? "" : " " + throwableMessage) + (throwableStackTrace == null ? "" : " " + throwableStackTrace);
  }

  public String toJson() {
    return gsonInstance.toJson(this);
  }
}
