/*
 * Formats the current moment in the device time zone, with US locale so the digits do not follow
 * the device language.
 */
package com.dalrira.android.cleaner.storage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for analytics attributes.
 */
public class TimeUtils {

    /** The current local time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
