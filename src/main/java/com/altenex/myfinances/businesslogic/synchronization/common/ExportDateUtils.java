/*
 * Writes export dates as day-month-year text and reads imported dates by trying a fixed list of
 * patterns in order. Strict parsing means a string is accepted only by a pattern it fully fits,
 * and the first pattern that fits wins.
 */
package com.altenex.myfinances.businesslogic.synchronization.common;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportDateUtils {

    private static final String FORMAT = "dd-MM-yyyy";

    /**
     * Order matters: the export format is tried first, so any file written by toString parses on
     * the first attempt.
     */
    private static final String[] ACCEPTABLE_FORMATS = {
            FORMAT,
            "dd.MM.yyyy",
            "yyyy.MM.dd",
            "yyyy-MM-dd"
    };

    private ExportDateUtils() {
    }

    public static String toString(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat(FORMAT).format(date);
    }

    public static boolean isDateInAcceptableFormat(String dateAsString) {
        Date date = parse(dateAsString);
        return date != null;
    }

    public static Date parse(String dateAsString) {
        // Null or empty input yields null, so isDateInAcceptableFormat reports false for it.
        if (TextUtils.isEmpty(dateAsString)) {
            return null;
        }

        for (String format : ACCEPTABLE_FORMATS) {
            Date parsedDate = parse(dateAsString, format);
            if (parsedDate != null) {
                return parsedDate;
            }
        }

        return null;
    }

    private static Date parse(String dateAsString, String format) {
        DateFormat formatter = new SimpleDateFormat(format);
        // strict parsing, so a date only matches the format it is written in
        formatter.setLenient(false);
        Date date = null;

        try {
            date = formatter.parse(dateAsString);
        } catch (Exception e) {
        }

        return date;
    }

}
