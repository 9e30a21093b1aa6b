/*
 * Exposes each flag as a getter over one private helper, get. get reads the boolean from the
 * private "app_config" preferences on every call, with no caching, so a stored change is seen on
 * the next read. While the application context is not yet available, every getter returns its
 * built-in default.
 */
package com.dalrira.filebrowser.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrira.filebrowser.FilemgrApp;

/**
 * The app's build and display settings, one object. Each flag is read from the "app_config"
 * settings, falling back to this build's default.
 */
public class AppConfig {

    /**
     * Eager singleton with a private constructor and no fields; every value lives in preferences.
     */
    public static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    private boolean get(String key, boolean def) {
        Context context = FilemgrApp.getAppContext();
        // With no application context yet, the caller gets the default rather than an error.
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // A key that was never stored returns def.
        return prefs.getBoolean(key, def);
    }

    /** Whether the home shows the size text of its storage entries. */
    public boolean shouldShowStorageInfo() {
        return get("show_storage_info", true);
    }

    /** "available / total" when true, the total alone when false. */
    public boolean showDetailedStorage() {
        return get("detailed_storage", true);
    }

    /** Internal storage and SD card shown as one merged storage. */
    public boolean isStorageMerged() {
        return get("storage_merged", false);
    }

    public boolean isWithoutAds() {
        return get("without_ads", false);
    }

    /** New naming: SD and USB volumes are named by their own label. */
    public boolean isNewView() {
        return get("new_view", true);
    }

    public boolean useSortIcons() {
        return get("sort_icons", true);
    }

    /** Whether analytics go through the QDas proxy. */
    public boolean isQHProxyEnabled() {
        return get("qh_proxy", true);
    }

    /** The storage notice sums all mounted volumes, not only the first. */
    public boolean isShowAllStorage() {
        return get("show_all_storage", true);
    }

    public boolean isStorageNotifyEnabled() {
        return get("storage_notify", true);
    }
}
