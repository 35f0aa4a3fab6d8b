/*
 * Captures a log4j LoggingEvent as five public string fields, converts them to and from JSON with
 * a shared Gson instance, and renders them as one text line. The constructor derives every field
 * once. fromJson rebuilds an instance without running that constructor, and formatLogs joins
 * whatever values the instance holds.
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

public class PortalsLogEvent {
  private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm'Z'";
  public final String logLevel;
  public final String timeStamp;
  public final String message;
  public final String throwableMessage;
  public final String throwableStackTrace;
  private static final String UTF8 = StandardCharsets.UTF_8.name();
  private static final Gson gsonInstance = new Gson();

  public PortalsLogEvent(LoggingEvent logEvent) {
    this.logLevel = logEvent.getLevel().toString();
    SimpleDateFormat timeStampFormat = new SimpleDateFormat(TIMESTAMP_FORMAT);
    timeStampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    this.timeStamp = timeStampFormat.format(new Date(logEvent.getTimeStamp()));
    this.message = logEvent.getRenderedMessage();
    Throwable throwable = logEvent.getThrowableInformation() != null ? logEvent.getThrowableInformation().getThrowable() : null;

    // Both throwable fields are final, so each branch must assign them; they stay null when the
    // event carries no throwable.
    if (throwable != null) {
      this.throwableMessage = throwable.getMessage();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try (PrintStream ps = new PrintStream(baos, true, UTF8)) {
        throwable.printStackTrace(ps);
        this.throwableStackTrace = baos.toString(UTF8);
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    } else {
      this.throwableMessage = null;
      this.throwableStackTrace = null;
    }
  }

  /**
   * Fields absent from the JSON stay null, and Gson leaves null fields out of its output by
   * default, so a round trip keeps them null.
   */
  public static PortalsLogEvent fromJson(String json) {
    return gsonInstance.fromJson(json, PortalsLogEvent.class);
  }

  public String toJson() {
    return gsonInstance.toJson(this);
  }

  public String formatLogs() {
    // Separators are always written, so an event without a throwable still ends in two spaces:
    // "INFO 1970-01-01T00:00Z started  ".
    return logLevel + " " + timeStamp + " " + message + " " + (throwableMessage == null ? "" : throwableMessage) + " " + (throwableStackTrace == null ? "" : throwableStackTrace);
  }
}
