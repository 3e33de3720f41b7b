package com.pelmebex.activities.helpers;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Helper to convert data to formatted data
 */
public class DateHelper {

    private DateHelper() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // CONSTANTS
    //------------------------------------------------------------------------------------------------------------------

    public static final String FORMAT_1 = "EEE dd MMM";
    public static final String FORMAT_2 = "dd MMMM yyyy";
    public static final String FORMAT_3 = "dd/MM/yyyy - HH:mm";
    public static final String FORMAT_4 = "dd/MM/yyyy HH:mm";
    public static final String FORMAT_5 = "dd/MM HH:mm";
    public static final String FORMAT_6 = "HH:mm";
    public static final String FORMAT_7 = "yyyy-MM-dd";
    public static final String FORMAT_8 = "HH:mm:ss";
    public static final String FORMAT_9 = "HH:mm:ss:SSS";
    public static final String FORMAT_10 = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_11 = "MMMdd";
    /**
     * Time comes before the date here, e.g. "14:30 25/12/2020".
     */
    public static final String FORMAT_SERVICE = "HH:mm dd/MM/yyyy";

    private static final String TAG = DateHelper.class.getSimpleName();


    /**
     * Age over which it can be considered an adult
     */
    private static final long ADULT_YEARS_IN_MILISECONDS = 567907200000L;

    //------------------------------------------------------------------------------------------------------------------
    // STATIC
    //------------------------------------------------------------------------------------------------------------------
    public static DateTimeFormatter FORMATTER_10 = DateTimeFormatter.ofPattern(FORMAT_10);

    //------------------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------------------------------
    // DATES (FORMAT)
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Method that convert timestamp to a corresponding string
     *
     * @param timeMiliseconds Current time in milliseconds
     * @return Formatted date according to the format selected {@param format}
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToString(long timeMiliseconds, String format) {
        // A new SimpleDateFormat is built per call because instances are not thread-safe. It uses
        // the default locale and time zone.
        SimpleDateFormat getDate = new SimpleDateFormat(format);
        // The long is boxed to a Number, which SimpleDateFormat accepts as epoch milliseconds.
        return getDate.format(timeMiliseconds);
    }

    /**
     * Method that convert a date to a corresponding string
     *
     * @param year  Year
     * @param month Month
     * @param day   Day
     * @return Date selected (at 0:0) formatted according to {@param format}
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToString(int year, int month, int day, String format) {
        // Month is zero-based as in Calendar, so 0 is January.
        long timestamp = DateHelper.getTimestamp(year, month, day, 0, 0);
        SimpleDateFormat getDate = new SimpleDateFormat(format);
        return getDate.format(timestamp);
    }

    /**
     * Method that formats a time as HH:mm
     *
     * @param hour Hour
     * @param min  Minutes
     * @return formatted hour
     */
    public static String hourToString(int hour, int min) {
        // Pads to two digits, e.g. (9, 5) gives "09:05". Values over 99 are not cut.
        return String.format("%02d", hour) + ":" + String.format("%02d", min);
    }


    public static String hourToStringWithSeconds(int hours, int min, int seconds) {
        return String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", seconds);
    }

    /**
     * Method that convert a date selected from Picker to a timestamp corresponding
     *
     * @param year  Year
     * @param month Month (0..11)
     * @param day   Day of month
     * @param hour  Hour
     * @param min   Minutes
     * @return time of date selected
     */
    public static long getTimestamp(int year, int month, int day, int hour, int min) {
        // Calendar is lenient by default, so out-of-range fields roll over. For example, day 32 of
        // month 0 becomes February 1. The result uses the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Method that convert a date selected from Picker to a timestamp corresponding
     *
     * @param year  Year
     * @param month Month (0..11)
     * @param day   Day of month
     * @param hour  Hour
     * @param min   Minutes
     * @return time in seconds of date selected
     */
    public static long getTimestampInSeconds(int year, int month, int day, int hour, int min) {
        // Exact division, since seconds and milliseconds were zeroed.
        return getTimestamp(year, month, day, hour, min) / 1000L;
    }


    /**
     * Returns local midnight of the day containing the given instant.
     */
    public static long getTimestampByDays(long timeMiliseconds) {

        Calendar calendarByDays = Calendar.getInstance();
        calendarByDays.setTimeInMillis(timeMiliseconds);

        return getTimestamp(calendarByDays.get(Calendar.YEAR),
                calendarByDays.get(Calendar.MONTH),
                calendarByDays.get(Calendar.DAY_OF_MONTH),
                0,
                0);
    }

    /**
     * Method that convert a time selected from Picker to a timestamp corresponding
     *
     * @param hour Hour
     * @param min  Minutes
     * @return time of date selected
     */
    public static long getTimestamp(int hour, int min) {
        // Computed in int before widening to long, so the result is correct only below
        // Integer.MAX_VALUE ms, about 596 hours. For example, (1, 30) gives 5400000.
        return hour * 60 * 60 * 1000 + min * 60 * 1000;
    }

    /**
     * Method that convert a time to miliseconds
     *
     * @param hour         Hour
     * @param min          Minutes
     * @param seconds      Seconds
     * @return time of date selected in miliseconds
     */
    public static long toMiliseconds(int hour, int min, int seconds) {
        long mili = 0;
        // Each product is computed in int, with the same limit of about 596 hours as
        // getTimestamp(hour, min).
        mili += seconds * 1000;
        mili += min * 60 * 1000;
        mili += hour * 60 * 60 * 1000;
        return mili;
    }

    /**
     * Method that convert a date formatted to a timestamp corresponding
     *
     * @param date   Formatted date
     * @param format Format of date
     * @return time of date selected or -1 if is error
     */
    @SuppressLint("SimpleDateFormat")
    public static long getTimestamp(String date, String format) {
        // Parsing is lenient and uses the default time zone. Text after a matched prefix is
        // ignored. A null date throws, because only ParseException is caught.
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        try {
            Date mDate = formatter.parse(date);
            return mDate.getTime();

        } catch (ParseException e) {
            Log.e(TAG, "ParseException en getTimestamp!", e);
            // -1 marks failure, but it is also a valid instant one millisecond before the epoch.
            return -1;
        }
    }

    /**
     * Checks if a date is considered an adult
     *
     * @param date Date
     * @return True if it's consider an adult
     */
    public static boolean isAdult(long date) {
        long actualDate = getTimestampByDays(Calendar.getInstance().getTimeInMillis());
        long birthdateDate = getTimestampByDays(date);
        // Both instants are cut to local midnight first, so the time of day does not matter. The
        // gap must strictly exceed the threshold of 6573 days of 24 hours each. Being exactly at
        // the threshold does not count.
        return ((actualDate - birthdateDate) > ADULT_YEARS_IN_MILISECONDS);
    }
}
