package com.velrotor.reader.base.utils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the content server writes them (yyyy-MM-dd) and as the screens show them.
 */
public final class DateHelper {
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    private DateHelper() {
    }

    public static DateTimeFormatter getDateTimeFormatter(String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.getDefault());
    }

    private static String format(LocalDate date) {
        return date.format(getDateTimeFormatter(SERVER_DATE_FORMAT));
    }

    public static String getTodayDate() {
        return format(LocalDate.now());
    }

    public static String getTomorrowDate() {
        return format(LocalDate.now().plusDays(1));
    }

    public static String getPreviousDate() {
        return format(LocalDate.now().minusDays(1));
    }

    /**
     * A calendar at a UTC midnight once its date is set, as the date picker's days are, so that
     * the bounding dates themselves can be picked.
     */
    public static Calendar utcDay() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        return calendar;
    }

    /**
     * A server date in the given pattern; a date that can't be read is returned as it is.
     */
    public static String formatDate(String date, String pattern) {
        try {
            return LocalDate.parse(date, getDateTimeFormatter(SERVER_DATE_FORMAT))
                    .format(getDateTimeFormatter(pattern));
        } catch (DateTimeParseException e) {
            return date;
        }
    }
}
