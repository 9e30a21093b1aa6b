/*
 * Keeps the single Application instance in a static field for code that has no context of its own.
 * At start it initializes the image loader and QDasStat. It also holds a process-wide flag for the
 * main-page ad.
 */
package com.dalrira.filebrowser;

import android.app.Application;
import android.content.Context;

import com.dalrira.filebrowser.config.QDasStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the app context for static callers and sets up what the app needs at
 * start (image loader, analytics).
 */
public class FilemgrApp extends Application {

    /**
     * Null until onCreate runs; getInstance, getAppContext and getContext all return this same
     * object.
     */
    private static FilemgrApp instance;

    // Set by the main interstitial's gate: while the interstitial may show, the banner stays off.
    private static volatile boolean mainInterAdAllowed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initializes the loader only if it has not been initialized already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        QDasStat.init();
    }

    public static FilemgrApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setMainInterAdAllowed(boolean allowed) {
        mainInterAdAllowed = allowed;
    }

    /** True when the app holds the main-page banner back (one ad a visit). */
    public static boolean isAdDisabledByApp() {
        // Returns the flag exactly as setMainInterAdAllowed last set it.
        return mainInterAdAllowed;
    }
}
