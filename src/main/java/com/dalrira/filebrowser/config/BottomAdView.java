/*
 * Shows a banner ad inside a caller-supplied layout and, on request, an interstitial ad, both
 * through one AdsLoader created by init. init must succeed first with a non-null layout; until
 * then every request logs "ad closed!" and loads nothing. Each request checks ConfigGate, AppUtil
 * availability and AdGuard before loading, and the bottom-banner request also honours the
 * app-level disable flag. A closed banner hides its layout, and a shown interstitial stores its
 * time in CleanerPrefs under "main_interaction_show_time".
 */
package com.dalrira.filebrowser.config;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.cleaner.ads.AdCallback;
import com.dalrira.android.cleaner.ads.AdListener;
import com.dalrira.android.cleaner.ads.AdShowListener;
import com.dalrira.android.cleaner.ads.loader.AdsLoader;
import com.dalrira.android.cleaner.ads.data.CnAdsPosition;
import com.dalrira.android.cleaner.ads.data.CnAdsPositionProvider;
import com.dalrira.android.cleaner.utils.AppLog;
import com.dalrira.android.cleaner.utils.CleanerPrefs;
import com.dalrira.android.cleaner.utils.TimeUtil;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.ads.FileBrowserReleaser;
import com.dalrira.filebrowser.ads.ReleaserCallback;
import com.dalrira.filebrowser.util.AdGuard;
import com.dalrira.filebrowser.util.AppUtil;
import com.dalrira.filebrowser.util.LogUtil;

import java.util.List;

public class BottomAdView implements FileBrowserReleaser {

    private final static String TAG = "BottomAdView";

    /**
     * Container handed to init; every banner is loaded into it, and it is set to GONE when a
     * banner is closed.
     */
    private ViewGroup bannerLayout;
    /**
     * Created and initialised in init, then released and set to null by destroy; banner and
     * interstitial loads both go through it.
     */
    private AdsLoader adAgent;
    /**
     * Set only when init finishes with a non-null layout and never cleared, not even by destroy,
     * so init takes effect at most once per instance.
     */
    private boolean inited = false;
    private Activity activity;

    public BottomAdView() {

    }

    @Override
    public void init(final Activity context, ViewGroup adView, ReleaserCallback callback) {
        if (inited) {
            LogUtil.info(TAG, "isInited");
            return;
        }

        // With a null layout inited stays false, so all later requests are refused until init is
        // called with a layout.
        if (adView == null) {
            LogUtil.info(TAG, "splashAdLayout == null");
            return;
        }
        LogUtil.info(TAG, "init");

        bannerLayout = adView;
        activity = context;
        adAgent = new AdsLoader(context);
        adAgent.init();
        inited = true;
    }

    @Override
    public void showInterAd() {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void destroy() {
        adAgent.release();
        adAgent = null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void requestAdByPosition(CnAdsPosition position) {
        // ConfigGate.isAdForced() always returns false, so this reduces to the region gate plus
        // AppUtil availability. The app-level disable flag is not checked here.
        boolean canRequest = (ConfigGate.isAdEnabled() || ConfigGate.isAdForced()) && AppUtil.isAdsAvailable();
        // inited is tested first, so AdGuard.allow is reached only after init has stored the
        // activity.
        if (inited && canRequest && AdGuard.allow(activity)) {
            LogUtil.info(TAG, "requestAdByPosition = " + position.getAdId());
            loadBanner(position);
        } else {
            LogUtil.info(TAG, "ad closed!");
        }
    }

    @Override
    public void requestBottomAd() {
        boolean canRequest = (ConfigGate.isAdEnabled() || ConfigGate.isAdForced()) && AppUtil.isAdsAvailable() && !FilemgrApp.isAdDisabledByApp();
        if (inited && canRequest && AdGuard.allow(activity)) {
            LogUtil.info(TAG, "requestAds");
            // The bottom banner always uses the "mainpage_bottom_ad" position from
            // CnAdsPositionProvider, with "1499" as the second argument to getPosition.
            loadBanner(CnAdsPositionProvider.get(FilemgrApp.getContext()).getPosition("mainpage_bottom_ad","1499"));
        } else {
            LogUtil.info(TAG, "ad closed!");
        }
    }

    private void loadBanner(final CnAdsPosition adsPosition) {
        // Loads into bannerLayout with the position's ad id and position name, passing 200 to
        // AdsLoader unchanged; the listener only logs load results and handles close.
        adAgent.loadBanner(activity, bannerLayout, adsPosition.getAdId(), adsPosition.getAdPosition(), 200 ,new AdListener() {

            @Override
            public void onSuccess(int source) {
                LogUtil.info(TAG, "success:" + source);
            }

            @Override
            public void onFail(String s) {
                LogUtil.info(TAG, "fail:" + s);
            }

            @Override
            public void onClose() {
                // GONE, unlike INVISIBLE, also frees the space the container took in its parent
                // layout.
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShow() {
                LogUtil.info(TAG, "adShow");
            }
        });
    }

    @Override
    public void requestAdByPosition(final CnAdsPosition position, AdCallback callback) {
        // Same gate as the one-argument overload, but an accepted request goes to the interstitial
        // path instead of the banner.
        boolean canRequest = (ConfigGate.isAdEnabled() || ConfigGate.isAdForced()) && AppUtil.isAdsAvailable();
        if (inited && canRequest && AdGuard.allow(activity)) {
            LogUtil.info(TAG, "requestAdByPosition = " + position.getAdId());
            requestInteractionAd(position, callback);
        } else {
            LogUtil.info(TAG, "ad closed!");
        }
    }

    private void requestInteractionAd(final CnAdsPosition position, final AdCallback callback) {

        // The interstitial loads only when CleanerPrefs allows the main inter ad. The AdCallback
        // passed in is told when the shown ad is closed.
        if (CleanerPrefs.get(activity).isMainInterAdAllowed()) {
            adAgent.loadInteraction(activity, position.getAdId(),
                    position.getAdPosition(), new AdShowListener() {
                @Override
                public void onAdLoaded(Object o) {
                    // The interstitial is shown as soon as it loads, using the same ad id, so the
                    // caller has no separate show step.
                    adAgent.showInteraction(position.getAdId(), activity);
                }

                // A failed load reports nothing, so the AdCallback is not told; onAdFinished is
                // reached only through onAdClose.
                @Override
                public void onAdFail(String s) {

                }

                @Override
                public void onAdShow(Object o) {
                    // Stores the current time in milliseconds under "main_interaction_show_time",
                    // the same key the not-allowed branch below reads for its log.
                    CleanerPrefs.get(activity).putLong("main_interaction_show_time", System.currentTimeMillis());
                    AppLog.info(TAG, "lastShow time = " + TimeUtil.format(System.currentTimeMillis()));
                }

                @Override
                public void onAdListLoaded(List list) {

                }

                @Override
                public void onAdClick(Object o, View view) {

                }

                @Override
                public void onAdClose(Object o) {
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                }
            });
        } else {
            // When not allowed, only the last stored show time is logged, with 0 used if none was
            // ever stored, and the callback is not called.
            AppLog.info(TAG, "can not request out time = " + TimeUtil.format(CleanerPrefs.get(activity).getLong("main_interaction_show_time", 0)));
        }
    }
}
