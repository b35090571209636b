package de.meldalio.ei.foundation.utilities.base;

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

    public final static String SIMPLE_DATE_FORMAT_STRING_UTZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public final static String SIMPLE_DATE_FORMAT_STRING_UTZ_SECONDS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public final static String SIMPLE_DATE_FORMAT_STRING = "yyyy.MM.dd HH:mm:ss";

    /**
     * Only now() adds this offset. Methods here that call new Date() or System time directly still
     * see the real clock.
     */
    private static long offset = 0;

    public static void setNow(Date now) {
        // The offset is fixed at call time, so now() keeps advancing from the given date instead
        // of freezing at it.
        offset = now.getTime() - System.currentTimeMillis();
    }

    public static void resetNow() {
        offset = 0;
    }

    /**
     * get current date
     * 
     * @return date of now
     */
    public static Date now() {
        return new Date(System.currentTimeMillis() + offset);
    }

    /**
     * transform a timestamp to milliseconds
     * 
     * @param timestamp
     *            string in the format yyyy.MM.dd HH:mm:ss
     * @return date as long
     */
    public static long parseTimestamp(String timestamp) {
        try {
            return parseTimestampAsDate(timestamp).getTime();
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static Date parseTimestampAsDate(String timestamp) {
        try {
            SimpleDateFormat dateFormat;
            // A new SimpleDateFormat is made per call because instances are not thread-safe.
            // Parsing uses the default time zone and is lenient, so out-of-range fields roll over.
            dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);
            return dateFormat.parse(timestamp);
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    /**
     * transform a timestamp to milliseconds
     * 
     * @param timestamp
     *            string in the UTC format yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * @return date as long
     */
    public static long parseUtcTimestamp(String timestamp) {
        try {
            return parseUtcTimestampAsDate(timestamp).getTime();
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static Date parseUtcTimestampAsDate(String timestamp) {
        try {
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING_UTZ);
            // The 'Z' in the pattern is a quoted literal, not a zone. UTC must therefore be set
            // here, or the text would be read in the default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.parse(timestamp);
        } catch (Exception e) {
            throw new RuntimeException("can't parse timestamp '" + timestamp + "'", e);
        }
    }

    public static long parseTimestamp(String timestamp, String format) {
        try {
            // Uses the default time zone unless format itself contains a zone pattern.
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
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);
        return dateFormat.format(date);
    }

    public static String createTimestamp(Date date) {
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);
        return dateFormat.format(date);
    }

    public static String createTimestamp() {
        Date now = new Date();
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING);
        return dateFormat.format(now);
    }

    /**
     * creates a timestamp with given date in the UTC time zone.
     * 
     * @param d
     *            date to used in the timestamp
     * @return string in the UTC time zone like yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String createUtcTimestamp(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat(SIMPLE_DATE_FORMAT_STRING_UTZ);
        // Again the 'Z' is only a literal, so the zone is set to make the output really UTC.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(d);
    }

    /**
     * creates a constant timestamp for testcases
     * 
     * @param constantOnRegression
     *            if true return constant value if testcase is running, otherwise return current time
     * @return a timestamp with milli-second granularity
     * @see #createUtcTimestamp()
     */
    public static String createUtcTimestamp(boolean constantOnRegression) {
        // When both conditions hold, epoch zero is formatted, giving "1970-01-01T00:00:00.000Z" on
        // every run.
        Date d = constantOnRegression && Util.isRegression() ? new Date(0) : new Date();
        return createUtcTimestamp(d);
    }

    /**
     * creates a timestamp with current date in the UTC time zone.
     * 
     * return string in the UTC time zone like yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String createUtcTimestamp() {
        return createUtcTimestamp(new Date());
    }

    /**
     * creats a timestamp in the xml gregorion-calender-format
     * 
     * @return XML Timestmap in GregorionCaledarFormat
     */
    public static String createXmlGcTimestamp() {
        try {
            GregorianCalendar gc = new GregorianCalendar();
            // The calendar carries the default time zone, so the text includes the local offset.
            XMLGregorianCalendar xgc = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar(gc);
            return xgc.toString();
        } catch (Exception e) {
            throw new RuntimeException("can't create XML-Gregorion-Calender-Timestamp");
        }
    }

    public static Date addMonths(Date d, int months) {
        return add(d, Calendar.MONTH, months);
    }

    public static Date addWeeks(Date d, int weeks) {
        // A week is always seven calendar days, so across a daylight-saving change the wall-clock
        // time stays the same.
        int days = weeks * 7;
        return addDays(d, days);
    }

    public static Date addDays(Date d, int days) {
        return add(d, Calendar.DAY_OF_YEAR, days);
    }

    public static Date addHours(Date d, int hours) {
        return add(d, Calendar.HOUR, hours);
    }

    public static Date addMinutes(Date d, int minutes) {
        return add(d, Calendar.MINUTE, minutes);
    }

    public static Date add(Date d, int type, int amount) {
        // Calendar.add carries overflow into larger fields in the default zone, so adding 1 day to
        // 31 December gives 1 January of the next year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(type, amount);
        return cal.getTime();
    }

    /**
     * 		removes the time component from a {@link Date}.
     */
    public static Date zeroTime(Date date) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Formatting to day precision and parsing back yields midnight in the default time
            // zone. On ParseException the trace is printed and the original date is returned
            // unchanged.
            date = formatter.parse(formatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
