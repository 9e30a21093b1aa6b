/*
 * Immutable pairing of an ad slot name with the ad id used for it.
 */
package com.dalrira.android.cleaner.ads.data;

/**
 * An ad slot: its name (e.g. "main_interad_ad") and the ad id configured for it.
 */
public class CnAdsPosition {
    /**
     * Set once in the constructor; neither field has a setter.
     */
    private final String adPosition;
    private final String adId;

    public CnAdsPosition(String adPosition, String adId) {
        this.adPosition = adPosition;
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
