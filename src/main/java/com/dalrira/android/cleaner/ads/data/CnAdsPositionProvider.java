/*
 * Looks up the ad id for a named slot in the "ads_positions" preferences, using the caller's
 * default where the slot has no entry.
 */
package com.dalrira.android.cleaner.ads.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Maps slot names to ad ids. The ids come from the "ads_positions" settings (slot name -> id),
 * and a slot with no configured id keeps the default id its caller gives.
 */
public class CnAdsPositionProvider {
    private final SharedPreferences prefs;

    private CnAdsPositionProvider(Context context) {
        prefs = context.getSharedPreferences("ads_positions", Context.MODE_PRIVATE);
    }

    public static CnAdsPositionProvider get(Context context) {
        // A new provider on every call; all of them read the same preferences file.
        return new CnAdsPositionProvider(context);
    }

    public CnAdsPosition getPosition(String adPosition, String defaultAdId) {
        // Read on each call, so a changed entry applies to the next lookup. Example: with no
        // "main_interad_ad" key, the result carries that name and defaultAdId.
        return new CnAdsPosition(adPosition, prefs.getString(adPosition, defaultAdId));
    }
}
