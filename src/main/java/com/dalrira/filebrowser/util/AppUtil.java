/*
 * Reads boolean switches from the private "app_settings" preferences; every switch is true when
 * its key is unset.
 */
package com.dalrira.filebrowser.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrira.filebrowser.FilemgrApp;

/**
 * App-level gates kept in the "app_settings" settings: ad region, ad availability and the
 * user's statistics consent.
 */
public class AppUtil {

    private static boolean get(String key, boolean def) {
        Context context = FilemgrApp.getAppContext();
        // Before the application context exists, every switch answers its default, which is true
        // for all three.
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // The keys are only read here; a missing key gives def.
        return prefs.getBoolean(key, def);
    }

    /** The region the app runs in may show ads. */
    public static boolean isAdRegionAllowed() {
        return get("ad_region_allowed", true);
    }

    /** Ads are on for this install (off once the user has turned them off). */
    public static boolean isAdsAvailable() {
        return get("ads_available", true);
    }

    /** The user agreed to usage statistics. */
    public static boolean isStatAllowed() {
        return get("stat_allowed", true);
    }
}
