/*
 * Callbacks receiving native ads of type T, as a list or one at a time.
 */
package com.dalrira.android.cleaner.ads;

import java.util.List;

/**
 * Result of a native ads request.
 */
public interface AdsCallback<T> {
    void onAdsLoaded(List<T> ads);

    void onAdLoaded(T ad);

    void onError(String code, String msg);
}
