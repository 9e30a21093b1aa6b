/*
 * Callbacks following an interstitial ad from loading through show, click and close.
 */
package com.dalrira.android.cleaner.ads;

import android.view.View;

import java.util.List;

/**
 * Result and life of an interstitial ad.
 */
public interface AdShowListener {
    void onAdLoaded(Object ad);

    void onAdFail(String msg);

    void onAdShow(Object ad);

    void onAdListLoaded(List list);

    void onAdClick(Object ad, View view);

    void onAdClose(Object ad);
}
