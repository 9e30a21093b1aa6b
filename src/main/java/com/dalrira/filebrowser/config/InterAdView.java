/*
 * Loads interstitial ads for a given position through its own AdsLoader, after the same gates the
 * banner path uses plus a per-position allowance read from CleanerPrefs. init must run before any
 * request; until then, or when a gate fails, requests only log. Loading and showing are separate:
 * a loaded ad is shown only when showInterAd is called. The banner methods do nothing here, and
 * the static interAdReady flag is shared by all instances and changed only through
 * setInterAdReady.
 */
package com.dalrira.filebrowser.config;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.cleaner.ads.AdCallback;
import com.dalrira.android.cleaner.ads.AdShowListener;
import com.dalrira.android.cleaner.ads.loader.AdsLoader;
import com.dalrira.android.cleaner.ads.data.CnAdsPosition;
import com.dalrira.android.cleaner.utils.CleanerPrefs;
import com.dalrira.android.cleaner.utils.TimeUtil;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.ads.FileBrowserReleaser;
import com.dalrira.filebrowser.ads.ReleaserCallback;
import com.dalrira.filebrowser.util.AdGuard;
import com.dalrira.filebrowser.util.AppUtil;
import com.dalrira.filebrowser.util.LogUtil;

import java.util.List;

public class InterAdView implements FileBrowserReleaser {

    private final static String TAG = "InterAdView";

    private AdsLoader interAdAgent;
    private boolean inited = false;
    /**
     * Static, so one value is shared by every instance; nothing in this class writes it except
     * setInterAdReady.
     */
    private static boolean interAdReady = false;
    private Activity activity;

    public InterAdView() {

    }

    @Override
    public void init(final Activity context, ViewGroup adView, ReleaserCallback callback) {
        // Unlike the banner view no layout is required, so adView may be null; a repeated init
        // keeps the first loader.
        if (inited) {
            LogUtil.info(TAG, "isInited");
            return;
        }

        LogUtil.info(TAG, "init");

        activity = context;
        interAdAgent = new AdsLoader(context);
        interAdAgent.init();
        inited = true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void destroy() {
        interAdAgent.release();
        interAdAgent = null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void requestAdByPosition(CnAdsPosition position) {
    }

    @Override
    public void requestBottomAd() {
    }

    @Override
    public void requestAdByPosition(final CnAdsPosition position, AdCallback callback) {
        boolean canRequest = (ConfigGate.isAdEnabled() || ConfigGate.isAdForced()) && AppUtil.isAdsAvailable();
        // inited is tested first, so AdGuard.allow only sees the activity stored by init.
        if (inited && canRequest && AdGuard.allow(activity)) {
            LogUtil.info(TAG, "requestInterAdByPosition = " + position.getAdId());
            loadInterAd(position, callback);
        } else {
            LogUtil.info(TAG, "ad closed!");
        }
    }

    @Override
    public void showInterAd() {
        LogUtil.info(TAG, "begin show inter ad");
        // Uses the loader directly with the ad id "2246" and no inited check, so init must have
        // run first.
        interAdAgent.showInteraction("2246", activity);
    }

    private void loadInterAd(final CnAdsPosition pos, final AdCallback callback) {

        // allow starts false, so a position other than the two named below is never loaded; for
        // example "foo" matches neither branch and falls to the log in the else.
        boolean allow = false;
        if ("clean_main_interad_ad".equalsIgnoreCase(pos.getAdPosition())) {
            allow = CleanerPrefs.get(activity).isCleanInterAdAllowed();
        } else if ("main_interad_ad".equalsIgnoreCase(pos.getAdPosition())) {
            allow = CleanerPrefs.get(activity).isMainInterAdAllowed();
            // Only the main position publishes its allowance to FilemgrApp; the clean position
            // leaves that value untouched.
            FilemgrApp.setMainInterAdAllowed(allow);
        }

        if (allow) {
            interAdAgent.loadInteraction(activity, pos.getAdId(), pos.getAdPosition(), new AdShowListener() {
                // Nothing happens on load; the ad waits until showInterAd is called.
                @Override
                public void onAdLoaded(Object o) {

                }

                @Override
                public void onAdFail(String s) {

                }

                @Override
                public void onAdShow(Object o) {
                    // Both positions record their show time under the same
                    // "main_interaction_show_time" key.
                    CleanerPrefs.get(activity).putLong("main_interaction_show_time", System.currentTimeMillis());
                    LogUtil.info(TAG, "lastShow time = " + TimeUtil.format(System.currentTimeMillis()));
                }

                @Override
                public void onAdListLoaded(List list) {

                }

                @Override
                public void onAdClick(Object o, View view) {

                }

                @Override
                public void onAdClose(Object o) {
                    // The callback may be null. onAdFinished fires once the ad is closed.
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                }
            });
        } else {
            LogUtil.info(TAG, "can not request out time = " + TimeUtil.format(CleanerPrefs.get(activity).getLong("main_interaction_show_time", 0)));
        }
    }

    public static void setInterAdReady(boolean ready) {
        interAdReady = ready;
    }

    public static boolean isInterAdReady() {
        return interAdReady;
    }

}
