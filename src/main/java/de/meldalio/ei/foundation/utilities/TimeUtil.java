/*
 * Converts between Date values or epoch milliseconds and text timestamps, using three fixed
 * patterns or one the caller gives, shifts dates by calendar units, and supplies a clock that
 * tests can move. The clock is one shared static offset: setNow stores the gap to the real system
 * time, now() adds it back, and resetNow clears it. The no-date createTimestamp and
 * createUtcTimestamp variants read the real system time, not now(). Every call builds its own
 * SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package de.meldalio.ei.foundation.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class TimeUtil {

    /**
     * Pattern with milliseconds and a literal Z; every method that uses it also sets its formatter
     * to UTC, so the Z matches the instant.
     */
    public static final String SIMPLE_DATE_FORMAT_STRING_UTZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String SIMPLE_DATE_FORMAT_STRING_UTZ_SECONDS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * Local-time pattern for the one-argument parse and create methods; their formatters keep the
	 * JVM default time zone.
	 */
	public static final String SIMPLE_DATE_FORMAT_STRING = "yyyy.MM.dd HH:mm:ss";

    /**
     * Milliseconds added to the system clock by now(); 0 means real time, and the static field is
     * shared by every caller in the JVM.
     */
    private static long offset = 0;

    public static void setNow(Date now) {
        // Stores the gap, not the date, so the moved clock keeps ticking: a time one hour ahead
        // gives offset 3600000, and each later now() returns real time plus one hour.
        offset = now.getTime() - System.currentTimeMillis();
    }

    public static void resetNow() {
        offset = 0;
    }

    public static Date now() {
        return new Date(System.currentTimeMillis() + offset);
    }

    public static long parseTimestamp(String timestamp) {
        try {
            // Parse errors are already wrapped by parseTimestampAsDate, so this catch wraps them a
            // second time with the same message.
            return parseTimestampAsDate(timestamp).getTime();
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static Date parseTimestampAsDate(String timestamp) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);
            // SimpleDateFormat.parse reads from the start of the text and ignores trailing
            // characters; null or non-matching text ends in the catch.
            return formatter.parse(timestamp);
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static long parseUtcTimestamp(String timestamp) {
        try {
            return parseUtcTimestampAsDate(timestamp).getTime();
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static Date parseUtcTimestampAsDate(String timestamp) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING_UTZ);
            // Without UTC the literal Z would be read as local time, so the parsed instant would
            // be shifted by the local offset.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.parse(timestamp);
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static long parseTimestamp(String timestamp, String format) {
        try {
            // Uses the default time zone, so for a pattern without a zone field the result depends
            // on the JVM setting.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Date d = formatter.parse(timestamp);
            return d.getTime();
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "' by format '" + format + "'", e);
        }
    }

	public static String createTimestamp(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date now = new Date();
		return formatter.format(now);
	}

	public static String createTimestamp(long time, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date now = new Date(time);
		return formatter.format(now);
	}

    public static String createTimestamp(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING).format(date);
    }

    public static String createTimestamp(Date date) {
        return new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING).format(date);
    }

    public static String createTimestamp() {
        // Real system time; an offset set by setNow has no effect here.
        Date now = new Date();
        return new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING).format(now);
    }
    
    public static String createUtcTimestamp(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING_UTZ);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Because the zone and pattern match parseUtcTimestampAsDate, a string made here parses
        // back to the same millisecond.
        return formatter.format(d);
    }
    
	public static String createUtcTimestamp(boolean constantOnRegression) {
		// With the flag set and Util.isRegression() true, the epoch instant 0 is used, so
		// regression output stays the same on every run.
		Date d = (constantOnRegression && Util.isRegression()) ? new Date(0) : new Date();
		return createUtcTimestamp(d);
	}

	public static String createUtcTimestamp() {
		return createUtcTimestamp(new Date());
	}
    
    public static String createXmlGcTimestamp() {
		try {
            // The new calendar holds the current system time in the default zone, and the XML
            // calendar keeps that zone as its offset in toString.
            GregorianCalendar gc = new GregorianCalendar();
            XMLGregorianCalendar xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
            return xgc.toString();
		} catch (Exception e) {
			throw new RuntimeException("can't create XML-Gregorion-Calender-Timestamp");
		}
	}
    
    public static Date add(Date d, int type, int amount) {
        // Calendar.getInstance uses the default zone and locale, so day and month steps follow
        // local rules; adding one month to the 31st, when the next month has 30 days, gives the
        // 30th.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(type, amount);
        return cal.getTime();
    }

	public static Date addMonths(Date d, int months) {
		return add(d, Calendar.MONTH, months);
    }

	public static Date addWeeks(Date d, int weeks) {
		// Weeks become days, so 2 weeks are 14 days, shifted through DAY_OF_YEAR like addDays.
		int days = weeks * 7;
		return addDays(d, days);
    }

	public static Date addDays(Date d, int days) {
		return add(d, Calendar.DAY_OF_YEAR, days);
    }

	public static Date addHours(Date d, int hours) {
		// Calendar.HOUR counts on a 12-hour clock, but add still moves the time by whole hours.
		return add(d, Calendar.HOUR, hours);
    }

	public static Date addMinutes(Date d, int minutes) {
		return add(d, Calendar.MINUTE, minutes);
    }
    
    public static Date zeroTime(Date date) {
        // Formatting with a date-only pattern and parsing the result back drops hours, minutes,
        // seconds and milliseconds, giving local midnight of the same day.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = formatter.parse(formatter.format(date));
        } catch (ParseException e) {
            // On a parse failure the original date is returned unchanged.
            e.printStackTrace();
        }

        return date;
    }

}
