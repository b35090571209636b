/*
 * Wraps logback level control and builds log messages with numbered #n placeholders. The level
 * methods act on logback loggers obtained through SLF4J. The named and class variants do nothing,
 * or report ALL, when the logger is not a logback one. The info, warn and error helpers format the
 * text with msg before handing it to the SLF4J logger.
 */
package de.meldalio.ei.foundation.utilities;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.LoggerFactory;

public class Log {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // LOGBACK
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public static Level getLevel() {
    return ((ch.qos.logback.classic.Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).getLevel();
  }

  public static void setLevel(Level l) {
    org.slf4j.Logger logger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    if (logger instanceof ch.qos.logback.classic.Logger) ((ch.qos.logback.classic.Logger)logger).setLevel(l);
  }

  public static Level getLevel(String name) {
    org.slf4j.Logger logger = LoggerFactory.getLogger(name);
    // Returns the level assigned directly to that logger, which logback leaves null when the level
    // is only inherited.
    if (logger instanceof ch.qos.logback.classic.Logger) return ((ch.qos.logback.classic.Logger)logger).getLevel();
    else return Level.ALL;
  }

  public static void setLevel(String name, Level l ) {
    org.slf4j.Logger logger = LoggerFactory.getLogger(name);
    if (logger instanceof ch.qos.logback.classic.Logger) ((ch.qos.logback.classic.Logger)logger).setLevel(l);
  }

  public static void setLevel(Class<?> c, Level l ) {
    org.slf4j.Logger logger = LoggerFactory.getLogger(c);
    if (logger instanceof ch.qos.logback.classic.Logger) ((ch.qos.logback.classic.Logger)logger).setLevel(l);
  }


  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // INFO
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public static String msg(String message, Object... ps) {
    // Replaces #n, where n is a single digit counting from 1, with parameter n in single quotes:
    // msg("a #1 b #2", "x", 5) gives a 'x' b '5'. Only one digit is read, so #12 becomes parameter
    // 1 followed by a literal 2. A missing parameter or a non-digit yields '<#n>'. A # as the last
    // character makes the whole call fail with a RuntimeException.
    try {
      StringBuilder sb = new StringBuilder();
      for(int i=0; i<message.length();i++) {
        char c = message.charAt(i);
        if (c == '#') {
          sb.append('\'');
          i++;
          char _pi = message.charAt(i);
          try {
            int pi = Integer.parseInt(""+_pi)-1;
            Object p = ps[pi];
            sb.append(""+p);
          } catch (Exception e2) {
            sb.append("<#"+_pi+">");
          }
          sb.append('\'');
        } else {
          sb.append(c);
        }
      }
      return sb.toString();
    } catch (Throwable x) {
        throw new RuntimeException("can't build message from '"+message+"' and parameters '"+ps+"'",x);
    }
  }

  public static String msg(Throwable cause, String message, Object... ps) {
    String m = msg(message,ps);
    if (cause != null) {
      // The stack trace is appended directly after the message text, with no separator.
      m += getStackTrace(cause);
    }
    return m;
  }

  public static String getStackTrace(Throwable t) {
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  public static void info(org.slf4j.Logger log, String message, Object... ps) {
    log.info(msg(message,ps));
  }

  public static void warn(org.slf4j.Logger log, String message, Object... ps) {
    log.warn(msg(message,ps));
  }

  public static void error(org.slf4j.Logger log, String message, Object... ps) {
    log.error(msg(message,ps));
  }

  public static void error(org.slf4j.Logger log, Throwable t, String message, Object... ps) {
    log.error(msg(message,ps),t);
  }

}
