// Stand-in for the ad SDK behind AdsLoader: it never has an ad to show (no fill), so every
// request ends in its listener's fail branch, posted on the main thread as the SDK would.
package com.dalrira.android.cleaner.ads.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.dalrira.android.cleaner.ads.AdListener;
import com.dalrira.android.cleaner.ads.AdShowListener;
import com.dalrira.android.cleaner.ads.AdsCallback;
import com.dalrira.android.cleaner.ads.data.CnAdsPosition;
import com.dalrira.android.cleaner.ads.model.AdsItem;

public class AdsLoader {
    private static final String TAG = "AdsLoader";
    public static final String NO_FILL = "no ad";
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean released;

    public AdsLoader(Activity activity) {
    }

    public void init() {
        released = false;
        Log.i(TAG, "init");
    }

    public void release() {
        released = true;
        main.removeCallbacksAndMessages(null);
        Log.i(TAG, "release");
    }

    public void loadBanner(Activity activity, ViewGroup container, String adId, String adPosition, int size,
            final AdListener listener) {
        Log.i(TAG, "loadBanner " + adPosition + "/" + adId);
        post(new Runnable() {
            public void run() {
                listener.onFail(NO_FILL);
            }
        });
    }

    public void loadInteraction(Activity activity, String adId, String adPosition, final AdShowListener listener) {
        Log.i(TAG, "loadInteraction " + adPosition + "/" + adId);
        post(new Runnable() {
            public void run() {
                listener.onAdFail(NO_FILL);
            }
        });
    }

    public void showInteraction(String adId, Activity activity) {
        // Nothing was ever loaded, so there is nothing to show.
        Log.i(TAG, "showInteraction " + adId + ": " + NO_FILL);
    }

    public void loadAds(final AdsCallback<AdsItem> callback, Activity activity, String adKey,
            CnAdsPosition position, int count) {
        Log.i(TAG, "loadAds " + (position == null ? null : position.getAdPosition()) + " x" + count);
        post(new Runnable() {
            public void run() {
                callback.onError("no_fill", NO_FILL);
            }
        });
    }

    private void post(Runnable r) {
        if (!released) {
            main.post(r);
        }
    }
}
