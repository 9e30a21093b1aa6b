/*
 * Callbacks reporting the outcome of a banner ad load and its showing.
 */
package com.dalrira.android.cleaner.ads;

/**
 * Result of a banner load.
 */
public interface AdListener {
    void onSuccess(int source);

    void onFail(String msg);

    void onClose();

    void onShow();
}
