/*
 * Declares the life of one page's ad holder. init binds it to an activity, an ad container and a
 * callback; after that, ads are requested by position, for the bottom slot or as an interstitial;
 * isLoaded and isVisible report state; and destroy ends it.
 */
package com.dalrira.filebrowser.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalrira.android.cleaner.ads.AdCallback;
import com.dalrira.android.cleaner.ads.data.CnAdsPosition;

/**
 * A page's ad holder: inited on an activity and its ad slot, asked for ads, then destroyed.
 */
public interface FileBrowserReleaser {
    void init(Activity activity, ViewGroup adView, ReleaserCallback callback);

    void showInterAd();

    boolean isVisible();

    void destroy();

    boolean isLoaded();

    void requestAdByPosition(CnAdsPosition position);

    void requestBottomAd();

    void requestAdByPosition(CnAdsPosition position, AdCallback callback);
}
