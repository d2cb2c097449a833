/*
 * Date and time helpers that work in the Asia/Taipei zone and format and parse with Locale.TAIWAN,
 * so results do not follow the device's zone. Each call builds its own Calendar or
 * SimpleDateFormat, so no instance is shared between callers. Parsing failures do not reach the
 * caller: parseDate and parseDateToMillis fall back to the current time, and isExpired and
 * reformatDate inherit that fallback.
 */
package com.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 時間處理
 */

public class TimeUtil {
    public static final long millisPerSecond = 1000;
    public static final long millisPerMinute = 60000;

    /**
     * Moves to day 1 of the month in Taipei but keeps the time of day: 15 March 10:30 becomes 1
     * March 10:30.
     */
    public static Date firstDayOfMonthFromMillis(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTimeInMillis(millis);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date firstDayOfMonth(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * Counts from the current moment, and a negative days value goes back in time. Adding
     * DAY_OF_YEAR rolls across year ends, so 31 December plus one is 1 January.
     */
    public static Date dateAfterDays(int days) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    /**
     * Calendar clamps the day to the target month's length, so 31 January plus one month gives the
     * last day of February, with the time of day unchanged.
     */
    public static Date dateAfterMonths(int months) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date dateAfterMonthsFromMillis(long millis, int months) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTimeInMillis(millis);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date dateAfterYears(int years) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    public static Date dateFromMillis(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTimeInMillis(millis);
        return c.getTime();
    }

    public static Date copyDate(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        return c.getTime();
    }

    public static int getDayOfMonth(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Last millisecond of the day as seen in Taipei, 23:59:59.999, which in UTC is 15:59:59.999 of
     * the same date.
     */
    public static Date endOfDay(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /**
     * Calendar.MONTH counts from 0, so March gives 2 and the added 1 returns 3.
     */
    public static int getMonth(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        return c.get(Calendar.MONTH) + 1;
    }

    public static Date now() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        return c.getTime();
    }

    public static Date startOfDay(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String formatDate(String pattern, Date d) {
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.TAIWAN);
        sdf.setTimeZone(tz);
        return sdf.format(d);
    }

    public static int getYear(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        c.setTime(d);
        return c.get(Calendar.YEAR);
    }

    /**
     * A date is expired only when it falls before today's Taipei midnight, so any time earlier
     * today is not expired. An unparsable date becomes the current time and therefore never counts
     * as expired.
     */
    public static boolean isExpired(String pattern, String date) {
        Date d = parseDate(pattern, date);
        Date sd = startOfDay(new Date());
        return d.compareTo(sd) < 0;
    }

    /**
     * Integer division drops the remainder: 1999 ms gives 1 s, and -1999 gives -1.
     */
    public static final int millisToSeconds(int value) {
        return value / 1000;
    }

    public static final long millisToSeconds(long value) {
        return value / 1000;
    }

    /**
     * 2014-10-10 17:52:32
     */
    public static String formatMillis(long millis) {
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
        sdf.setTimeZone(tz);
        // Formats in Taipei regardless of the device zone: 0 ms gives 1970-01-01 08:00:00.
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(millis);
        return sdf.format(c.getTime());
    }

    public static String formatMillis(String pattern, long millis) {
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.TAIWAN);
        sdf.setTimeZone(tz);
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(millis);
        return sdf.format(c.getTime());
    }

    /**
     * 將字串轉換工日期物件
     */
    public static Date parseDate(String pattern, String date) {
        // The formatter is lenient by default, so out-of-range fields roll over. parse reads only
        // a leading match and ignores trailing text.
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.TAIWAN);
        sdf.setTimeZone(tz);
        Date d;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a ParseException the stack trace is printed and the current time is returned
            // instead, so callers cannot tell a failure from a date of now.
            d = new Date();
        }
        return d;
    }

    /**
     * Parses with inputFormat, then formats with outputFormat: yyyy/MM/dd to MM-dd turns
     * 2014/10/10 into 10-10. Input that cannot be parsed yields the current Taipei time in
     * outputFormat.
     */
    public static String reformatDate(String inputFormat, String outputFormat, String date) {
        Date d = parseDate(inputFormat, date);
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat(outputFormat, Locale.TAIWAN);
        sdf.setTimeZone(tz);
        return sdf.format(d);
    }

    /**
     * Same as above, but output names such as month or weekday follow the given locale; parsing
     * still uses Locale.TAIWAN.
     */
    public static String reformatDate(String inputFormat, String outputFormat, String date, Locale locale) {
        Date d = parseDate(inputFormat, date);
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat(outputFormat, locale);
        sdf.setTimeZone(tz);
        return sdf.format(d);
    }

    public static long parseDateToMillis(String pattern, String date) {
        TimeZone tz = TimeZone.getTimeZone("Asia/Taipei");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.TAIWAN);
        sdf.setTimeZone(tz);
        Date d;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            d = new Date();
        }
        return d.getTime();
    }

    /**
     * Inverse of millisToSeconds only for whole seconds: converting 1999 ms to seconds and back
     * gives 1000.
     */
    public static final long secondsToMillis(long value) {
        return value * 1000;
    }

    private static int connectTimeout = 5000;
    private static int readTimeout = 5000;

    public enum NetTimeType {
        Mills,
        Date,
        StrFormat
    }
}
