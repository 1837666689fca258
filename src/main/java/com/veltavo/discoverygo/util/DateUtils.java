/*
 * Converts between milliseconds, seconds and minutes and turns durations and dates into display
 * strings. parseDate accepts several text formats and feeds formatDateString. formatDate and
 * formatDateUtc render a Date with Android or Java patterns, and the relative day label and time
 * zone offset are computed from the current clock.
 */
package com.veltavo.discoverygo.util;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import com.veltavo.scigo.R;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils
{
    private static final String TAG = TagUtils.getTag(DateUtils.class);

    public static long millisToSeconds(long duration)
    {
        // Float division then rounding gives the nearest second, e.g. 1499 ms gives 1 and 1500 ms
        // gives 2.
        return Math.round((duration / 1000.0f));
    }

    public static long secondsToMillis(long duration)
    {
        return duration * 1000;
    }

    public static String formatDuration(long duration)
    {
        // Integer division truncates before the round, e.g. 61999 ms becomes 61 s.
        duration = Math.round(duration / 1000);

        int[] parts = new int[3];
        // Splits seconds into hours, minutes and seconds: 3725 s gives 1, 2 and 5, shown as
        // 01:02:05. Under an hour the hours part is left out, as in 02:05.
        parts[0] = (int) (duration / (60 * 60));
        parts[1] = (int) ((duration % (60 * 60)) / 60);
        parts[2] = (int) (duration % 60);

        StringBuilder durationString = new StringBuilder();

        // display hours only if greater than 0
        if (parts[0] != 0)
        {
            if (parts[0] <= 9)
            {
                durationString.append("0");
            }

            durationString.append(parts[0]).append(":");
        }

        if (parts[1] <= 9)
        {
            durationString.append("0");
        }

        durationString.append(parts[1]).append(":");

        if (parts[2] <= 9)
        {
            durationString.append("0");
        }

        durationString.append(parts[2]);

        return durationString.toString();
    }

    public static String formatDurationShort(long duration)
    {
        String durationString = formatDuration(duration);
        // Drops only one leading zero, e.g. 02:05 becomes 2:05 and 00:05 becomes 0:05.
        if (durationString.charAt(0) == '0')
        {
            durationString = durationString.substring(1, durationString.length());
        }
        return durationString;
    }

    public static String formatRelativeDay(final Context context, final Date scheduledTime)
    {
        long diff = scheduledTime.getTime() - new Date().getTime();
        // Hours until the scheduled time, truncated toward zero, so past times are negative and
        // fall under today.
        diff = diff / TimeUnit.HOURS.toMillis(1);

        long hdDay = TimeUnit.DAYS.toHours(1);
        long hdTomorrow = TimeUnit.DAYS.toHours(2);

        if (diff <= hdDay)
        {
            return context.getString(R.string.today);
        }
        else if (diff <= hdTomorrow)
        {
            return context.getString(R.string.tomorrow);
        }

        // Beyond 48 hours, whole days are counted with truncation, e.g. 73 hours gives 3 days.
        return context.getString(R.string.in) + " " + diff / hdDay + " " + context.getString(R.string.days);
    }

    /**********************************************************
     * Parse the string into a valid date object
     */
    public static Date parseDate(final String dateString)
    {
        Date date = null;

        // Null or empty input returns null. Otherwise the patterns are tried in order: ISO
        // date-time with a numeric offset, a plain date, then the Date.toString style with a
        // numeric offset and with a zone name. Each uses a fresh formatter, and null is returned
        // if all fail.
        if (!Strings.isNullOrEmpty(dateString))
        {
            try
            {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

                date = formatter.parse(dateString);
            }
            catch (Exception e)
            {
                try
                {
                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                    date = formatter.parse(dateString);
                }
                catch (Exception e2)
                {
                    try
                    {
                        // Date.toString() form, e.g. a network's air date read back.
                        final SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy");

                        date = formatter.parse(dateString);
                    }
                    catch (Exception e3)
                    {
                        try
                        {
                            // Locale.US lets English day and month names parse whatever the device
                            // locale is.
                            final SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);

                            date = formatter.parse(dateString);
                        }
                        catch (Exception e4)
                        {
                            String.format("getDateFromString Error Parsing Date (%s) ", dateString);
                        }
                    }
                }
            }
        }

        return date;
    }

    /**********************************************************
     * Properly deal with parsing the date into a string
     */
    public static String formatDateString(final String date, final String format)
    {
        return formatDate(parseDate(date), format);
    }

    public static String formatDate(final Date date, final String format)
    {
        String value = null;

        if (date != null)
        {
            // Uses Android's DateFormat pattern syntax in the default time zone; a null date
            // yields null.
            value = DateFormat.format(format, date).toString();
        }

        return value;
    }

    /**
     * Returns an empty string on any failure; the formatter uses the UTC time zone.
     */
    public static String formatDateUtc(final Date date, final String format)
    {
        // The formatter is built before the try blocks, so an invalid or null pattern throws out
        // of this method.
        final SimpleDateFormat utcDateFormat = new SimpleDateFormat(format);
        String value = "";

        try
        {
            try
            {
                final Calendar calendar = Calendar.getInstance();
                final TimeZone timeZone = TimeZone.getTimeZone("UTC");

                calendar.setTimeZone(timeZone);
                utcDateFormat.setTimeZone(timeZone);
                calendar.setTime(date);
                final Date utcDate = calendar.getTime();

                // A Date is an instant; only the formatter's UTC zone changes the output, e.g.
                // noon in UTC+2 prints as 10:00 with HH:mm.
                value = utcDateFormat.format(date);
            }
            catch (Exception e)
            {
                String.format("getDateFromString Error Parsing Date (%s) ", date != null ? date.toString() : "null");
            }
        }
        catch (Throwable ignored)
        {
        }

        return value;
    }

    public static String getTimezoneOffset()
    {

        final TimeZone tz = TimeZone.getDefault();

        // Whole hours, truncated toward zero, and the DST amount is added only when DST is in
        // effect now, e.g. +5:30 gives 5.
        final long hours = TimeUnit.MILLISECONDS.toHours(tz.getOffset(System.currentTimeMillis()));

        // Printed as a bare signed integer, e.g. -5 or 3, with no plus sign.
        final String timeZoneString = String.format("%d", hours);

        return timeZoneString;
    }

    public static long roundToMinutes(long seconds)
    {
        long minutes = seconds / (TimeUnit.MINUTES.toSeconds(1));
        // Rounds half up, e.g. 89 s gives 1 minute and 90 s gives 2.
        if ((seconds % TimeUnit.MINUTES.toSeconds(1)) >= 30)
        {
            minutes += 1;
        }
        return minutes;
    }
}
