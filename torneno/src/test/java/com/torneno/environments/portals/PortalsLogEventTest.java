/*
 * Checks that a portal log event can be sent as JSON and read back without changing its formatted
 * line. Each test builds a log4j event through the shared helper, wraps it, and compares what
 * `formatLogs` or the JSON gives. The on-disk variant is checked as raw JSON, for its `filename`
 * field and its preformatted `message`.
 */
package com.torneno.environments.portals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class PortalsLogEventTest {
  /**
   * One logger named "portal" is shared, so each event carries the same logger name.
   */
  private static final Logger LOGGER = Logger.getLogger("portal");

  private static LoggingEvent event(Level level, String message, Throwable throwable) {
    // The time is fixed at 0 ms, and the assertions read `timeStamp` back from the event, so they
    // never depend on how the time is formatted.
    return new LoggingEvent(Logger.class.getName(), LOGGER, 0L, level, message, throwable);
  }

  @Test
  void travelsAsJsonAndFormatsItsLine() {
    PortalsLogEvent logEvent = new PortalsLogEvent(event(Level.INFO, "page served", null));
    PortalsLogEvent read = PortalsLogEvent.fromJson(logEvent.toJson());
    assertEquals(logEvent.formatLogs(), read.formatLogs());
    // With no throwable, the line keeps two trailing spaces where the empty throwable message and
    // stack trace would go.
    assertEquals("INFO " + read.timeStamp + " page served  ", read.formatLogs());
  }

  @Test
  void formatsTheThrowableMessageAndStackTrace() {
    // The event goes through `toJson` and `fromJson` before the checks, so they prove that the
    // throwable message and stack trace survive the JSON trip.
    PortalsLogEvent logEvent =
        PortalsLogEvent.fromJson(new PortalsLogEvent(event(Level.ERROR, "failed", new IllegalStateException("boom"))).toJson());
    assertEquals("boom", logEvent.throwableMessage);
    // Only the start is compared, because the stack trace frames that follow depend on the run.
    assertTrue(logEvent.formatLogs().startsWith("ERROR " + logEvent.timeStamp + " failed boom java.lang.IllegalStateException: boom"));
  }

  @Test
  void onDiskEventHoldsTheFilenameAndTheWholeMessage() {
    String json = new OnDiskPortalsLogEvent(event(Level.WARN, "slow", new RuntimeException("late")), "portal.log").toJson();
    JsonObject read = JsonParser.parseString(json).getAsJsonObject();
    assertEquals("portal.log", read.get("filename").getAsString());
    String message = read.get("message").getAsString();
    // `(?s)` lets `.*` span the stack trace's newlines, and `\S+` stands for the timestamp; the
    // message is passed in so a failure shows it.
    assertTrue(message.matches("(?s)WARN \\S+ slow late java\\.lang\\.RuntimeException: late.*"), message);
  }
}
