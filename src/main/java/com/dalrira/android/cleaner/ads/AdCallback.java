/*
 * Callback the caller passes so its flow resumes once an ad is done.
 */
package com.dalrira.android.cleaner.ads;

/**
 * Lets the caller go on with its flow after an ad.
 */
public interface AdCallback {
    void onAdFinished();
}
