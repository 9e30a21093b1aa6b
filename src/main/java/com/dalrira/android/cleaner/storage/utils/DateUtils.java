/*
 * A fresh SimpleDateFormat per call means no formatter is shared between threads; Locale.US keeps
 * digits and names fixed, while the time zone is the device default.
 */
package com.dalrira.android.cleaner.storage.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local date formatting and parsing.
 */
public class DateUtils {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Parses local time text to epoch ms; -1 when the text does not match the pattern. */
    public static long parseMillis(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            format.setLenient(false);
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
