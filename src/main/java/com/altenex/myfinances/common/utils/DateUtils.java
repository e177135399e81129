package com.altenex.myfinances.common.utils;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. The database keeps dates as "yyyy-MM-dd" and date-times as "yyyy-MM-dd HH:mm:ss"
 * text (local time, except sync events in UTC); the parsers return null for null or unreadable
 * text instead of throwing. Period ends are the last millisecond of their last day.
 */
public final class DateUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SIMPLE_DISPLAY_FORMAT = "dd.MM.yyyy";
    private static final String FILE_TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";

    private DateUtils() {
    }

    /**
     * Today at 00:00:00.000 local time.
     */
    public static Date currentDate() {
        return truncate(new Date());
    }

    public static Date currentDateTime() {
        return new Date();
    }

    public static String getDateString(Date date) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the stored text in ASCII digits whatever the device locale.
        return format(date, new SimpleDateFormat(DATE_FORMAT, Locale.US));
    }

    public static String getDateTimeString(Date date) {
        return format(date, new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US));
    }

    public static String getUtcDateTimeString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        // UTC, so sync event times do not move with the device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format(date, dateFormat);
    }

    /**
     * Reads the leading "yyyy-MM-dd"; a time part after it is ignored.
     */
    public static Date parseFromDateString(String text) {
        // parse reads only as far as the pattern needs, which is why a trailing time part is
        // ignored and the result is midnight of that day.
        return parse(text, new SimpleDateFormat(DATE_FORMAT, Locale.US));
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", or a date alone (column defaults store only the date).
     */
    public static Date parseFromDateTimeString(String text) {
        // Date-time must be tried first. The date-only parse would also accept date-time text and
        // silently drop the time.
        Date date = parse(text, new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US));
        return date != null ? date : parseFromDateString(text);
    }

    public static Date parseAsDateTimeString(String text) {
        return parseFromDateTimeString(text);
    }

    /**
     * The date as shown to the user: "dd.MM.yyyy" with the simple date format setting on,
     * otherwise the locale's medium date format. parseFromStringDisplay reads it back.
     */
    public static String getDateStringToDisplay(Date date) {
        return format(date, getDisplayFormat());
    }

    public static Date parseFromStringDisplay(String text) {
        // Uses the current setting. Text formatted before the setting changed no longer parses and
        // gives null.
        return parse(text, getDisplayFormat());
    }

    /**
     * "Today", "Yesterday", "In 2 days" and so on, or the date itself when further away.
     */
    public static String getRelativeDateString(Date date) {
        if (date == null) {
            return null;
        }
        // DAY_IN_MILLIS is the smallest unit shown, so hours and minutes never appear.
        return android.text.format.DateUtils.getRelativeTimeSpanString(
                date.getTime(),
                System.currentTimeMillis(),
                android.text.format.DateUtils.DAY_IN_MILLIS).toString();
    }

    public static String getDateFullString(Date date) {
        // Localized full text, for display only; nothing here parses it back.
        return format(date, DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL));
    }

    /**
     * A stamp that is safe in file names, e.g. 20240131_154501.
     */
    public static String fileDateTimestamp(Date date) {
        // Locale.US keeps the digits ASCII in file names.
        return format(date, new SimpleDateFormat(FILE_TIMESTAMP_FORMAT, Locale.US));
    }

    /**
     * Four-digit year, ASCII digits (queries compare it with strftime('%Y', ...)).
     */
    public static String getYearName(Date date) {
        return format(date, new SimpleDateFormat("yyyy", Locale.US));
    }

    public static String getMonthName(Date date, Locale locale) {
        // "LLLL" is the standalone month name, the form used for a month on its own in languages
        // that inflect month names.
        return format(date, new SimpleDateFormat("LLLL", locale));
    }

    public static String getMonthYear(Date date) {
        // Uses the device locale, so it is for display only.
        return format(date, new SimpleDateFormat("LLLL yyyy", Locale.getDefault()));
    }

    public static int getWeekNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Week numbering follows the default locale. The first days of January can fall in the
        // last week of the previous year.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isCurrentYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTime replaces the calendar's time.
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == currentYear;
    }

    /**
     * Tomorrow at 00:00.
     */
    public static Date getNextDate() {
        return getNextDate(currentDate());
    }

    /**
     * The same time one calendar day later.
     */
    public static Date getNextDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds one calendar day, not 24 hours. Across a daylight saving change the wall-clock time
        // stays the same.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Today plus the given number of months.
     */
    public static Date getDateForMonths(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate());
        // Month addition clamps the day: the 31st plus one month gives the 30th of a 30-day month.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * The same day at 00:00:00.000.
     */
    public static Date truncate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The later date; when one is null, the other.
     */
    public static Date max(Date first, Date second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first.after(second) ? first : second;
    }

    /**
     * The first day of the month holding the date, at 00:00. A month starts on the first day chosen
     * in settings (1-28), so a date before that day belongs to the month started the month before.
     */
    public static Date getMonthFirstDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncate(date));
        // Read on every call, so a settings change moves every period at once. Keeping it within 1
        // to 28 lets the set below give a real day in every month, February included.
        int firstDay = SettingsManager.getFirstMonthDay();
        // With first day 10, a date on the 5th maps to the 10th of the month before, and a date on
        // the 15th maps to the 10th of its own month.
        if (calendar.get(Calendar.DAY_OF_MONTH) < firstDay) {
            calendar.add(Calendar.MONTH, -1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        return calendar.getTime();
    }

    /**
     * Last millisecond of the month holding the date (the day before the next month's first day).
     */
    public static Date getMonthLastDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMonthFirstDay(date));
        // With first day 10, the period ends on the 9th of the next month at 23:59:59.999.
        calendar.add(Calendar.MONTH, 1);
        return lastMillisecondBefore(calendar);
    }

    public static Date getYearFirstDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncate(date));
        // Always the calendar year; the first month day setting does not affect it.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    public static Date getYearLastDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getYearFirstDay(date));
        calendar.add(Calendar.YEAR, 1);
        return lastMillisecondBefore(calendar);
    }

    /**
     * Start of the week holding the date; the first day of the week follows the locale.
     */
    public static Date getWeekFirstDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncate(date));
        // Steps back at most 6 days.
        while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTime();
    }

    public static Date getWeekLastDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getWeekFirstDate(date));
        // Seven days after the week start, minus one millisecond.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return lastMillisecondBefore(calendar);
    }

    /**
     * True when nothing was done yet (null) or at least the given number of seconds has passed.
     */
    public static boolean checkTimeHasElapsed(Date lastDate, int seconds) {
        if (lastDate == null) {
            return true;
        }
        // 1000L makes the product long, so a large seconds value cannot overflow int. If the clock
        // moved back, the difference is negative and the result is false.
        return new Date().getTime() - lastDate.getTime() >= seconds * 1000L;
    }

    private static Date lastMillisecondBefore(Calendar calendar) {
        // Period ends are inclusive, so the end is one millisecond before the next period starts.
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    private static DateFormat getDisplayFormat() {
        if (SettingsManager.isUseSimpleDateFormat()) {
            return new SimpleDateFormat(SIMPLE_DISPLAY_FORMAT, Locale.getDefault());
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    private static String format(Date date, DateFormat dateFormat) {
        // Null in gives null out for every formatter here.
        return date == null ? null : dateFormat.format(date);
    }

    private static Date parse(String text, DateFormat dateFormat) {
        // Null, empty or blank text gives null instead of throwing.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // Not lenient, so a day 30 in month 02 is rejected instead of rolling into March.
            dateFormat.setLenient(false);
            return dateFormat.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
