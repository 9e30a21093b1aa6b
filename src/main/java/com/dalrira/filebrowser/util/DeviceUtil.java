/*
 * Static facts about the device. Most come from Android system properties read through reflection,
 * and the call-record check asks AudioMediaQuery.
 */
package com.dalrira.filebrowser.util;

import android.content.res.Resources;

import com.dalrira.filebrowser.MediaStore.AudioMediaQuery;

import java.lang.reflect.Method;

/**
 * Device facts: form factor, region, test mode, system properties.
 */
public class DeviceUtil {

    /** Smallest screen width of 600dp or more. */
    public static final boolean isTablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;

    /** Reads an Android system property, def when unset or unreadable. */
    public static String getSystemProperty(String key, String def) {
        // SystemProperties is not public API, so it is reached by reflection; any failure is
        // logged and gives def.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            LogUtil.error("DeviceUtil", "getSystemProperty " + key + ": " + e);
            return def;
        }
    }

    /** A device sold outside China, told by its region property. */
    public static boolean isOverseas() {
        String region = getSystemProperty("ro.product.locale.region", "");
        // An empty or unreadable region counts as not overseas. The compare ignores case, so "cn"
        // also counts as China.
        return region.length() > 0 && !"CN".equalsIgnoreCase(region);
    }

    public static boolean isTestMode() {
        // Only the exact value "1" turns test mode on; unset reads as "0".
        return "1".equals(getSystemProperty("debug.filebrowser.test", "0"));
    }

    /** Whether the device keeps call recordings (a phone-record folder exists). */
    public static boolean isPhoneRecordSupported() {
        return AudioMediaQuery.hasPhoneRecordDir();
    }
}
