/*
 * Checks how the home screen and the banner and interstitial holders request ads, by reading what
 * they log under the tags AdsLoader, BottomAdView and InterAdView. logs() drains the main looper
 * first so posted work has logged, and several tests compare exact sequences, so the order of
 * calls matters. Gates are driven through shared preferences, a system property and FilemgrApp's
 * inter-ad flag. For the interstitial flow, a capturing AdsLoader is put into a holder's private
 * field so the test can fire the load and close callbacks itself.
 */
package com.dalrira.filebrowser.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dalrira.android.cleaner.ads.AdCallback;
import com.dalrira.android.cleaner.ads.AdShowListener;
import com.dalrira.android.cleaner.ads.data.CnAdsPositionProvider;
import com.dalrira.android.cleaner.ads.loader.AdsLoader;
import com.dalrira.android.cleaner.utils.CleanerPrefs;
import com.dalrira.android.cleaner.utils.TimeUtil;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.ads.FileBrowserReleaser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageAdsTest {
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    /**
     * Messages come back in logging order. They stay until ShadowLog.clear(), so a later call
     * repeats the earlier lines too.
     */
    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Stores the last interstitial show time as the given number of ms before now, e.g. 60_000
     * means one minute ago, which the home below treats as too recent.
     */
    private void setShownAgo(long ms) {
        CleanerPrefs.get(app).putLong("main_interaction_show_time", System.currentTimeMillis() - ms);
    }

    @Test
    public void homeRequestsInterstitial() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Exactly one interstitial load sits between the two inits; a second load or a missing one
        // breaks the equality.
        assertEquals(List.of("init", "loadInteraction main_interad_ad/2246", "init"), logs("AdsLoader"));
        assertTrue(FilemgrApp.isAdDisabledByApp());
    }

    @Test
    public void interAdInterval() {
        setShownAgo(60_000);
        long shown = CleanerPrefs.get(app).getLong("main_interaction_show_time", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logs("BottomAdView").containsAll(List.of("requestAds", "fail:no ad"))); // stand-in: no ad
        // The expected text embeds the stored time formatted by TimeUtil, which is why the value
        // is read back from the preferences first.
        assertTrue(logs("InterAdView").contains("can not request out time = " + TimeUtil.format(shown)));

        setShownAgo(CleanerPrefs.INTER_AD_INTERVAL + 1000);
        // One second past the interval is enough to open the gate again.
        assertTrue(CleanerPrefs.get(app).isCleanInterAdAllowed());
    }

    @Test
    public void eachBannerGateClosedThenOpen() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        BottomAdView view = new BottomAdView();
        view.init(act, new FrameLayout(act), null);
        FilemgrApp.setMainInterAdAllowed(false);
        // Each key is switched off for one request and back on, so every request has exactly one
        // gate closed. The US region and the allowed inter-ad flag close it twice more, which
        // gives four closed lines after init.
        for (String key : new String[]{"ad_region_allowed", "ads_available"}) {
            // commit() writes synchronously, so the very next request sees the new value.
            app.getSharedPreferences("app_settings", 0).edit().putBoolean(key, false).commit();
            view.requestBottomAd();
            app.getSharedPreferences("app_settings", 0).edit().putBoolean(key, true).commit();
        }
        ShadowSystemProperties.override("ro.product.locale.region", "US");
        view.requestBottomAd();
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        FilemgrApp.setMainInterAdAllowed(true);
        view.requestBottomAd();
        FilemgrApp.setMainInterAdAllowed(false);
        assertEquals(List.of("init", "ad closed!", "ad closed!", "ad closed!", "ad closed!"), logs("BottomAdView"));
        ShadowLog.clear();

        // With every gate open the banner makes one request, and it fails.
        view.requestBottomAd();
        assertEquals(List.of("requestAds", "fail:no ad"), logs("BottomAdView"));
        ShadowLog.clear();
        act.finish(); // AdGuard closed
        // A finished activity closes the gate even though every setting is open.
        view.requestBottomAd();
        assertEquals(List.of("ad closed!"), logs("BottomAdView"));
    }

    /** Keeps the listener an interstitial load is given, so the test can play the SDK's part. */
    private static class Capture extends AdsLoader {
        /**
         * Holds the listener from the last load and stays null until one is asked for.
         */
        AdShowListener listener;

        Capture(Activity activity) {
            super(activity);
        }

        /**
         * Stores the listener instead of loading, so nothing goes out and the test decides when
         * the load and close events happen.
         */
        @Override
        public void loadInteraction(Activity activity, String adId, String adPosition, AdShowListener l) {
            listener = l;
        }
    }

    /**
     * Swaps the holder's named private AdsLoader field for a Capture by reflection, then requests
     * the main interstitial position. It returns the captured listener, or null if the request
     * never reached loadInteraction. getDeclaredField looks only at the runtime class itself, so
     * the field must be declared there: adAgent in BottomAdView, interAdAgent in InterAdView.
     */
    private static AdShowListener requestInter(FileBrowserReleaser view, String field, Activity act,
            AdCallback callback) throws Exception {
        Capture loader = new Capture(act);
        Field f = view.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(view, loader);
        view.requestAdByPosition(CnAdsPositionProvider.get(act).getPosition("main_interad_ad", "2246"), callback);
        return loader.listener;
    }

    @Test
    public void interstitialShowsOnLoadAndFinishesOnClose() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = new int[1];
        BottomAdView bottom = new BottomAdView();
        bottom.init(act, new FrameLayout(act), null);
        AdShowListener listener = requestInter(bottom, "adAgent", act, () -> finished[0]++);
        // Loading with no ad object makes the show step log that there is no ad; the close that
        // follows then runs the callback.
        listener.onAdLoaded(null);
        assertTrue(logs("AdsLoader").contains("showInteraction 2246: no ad"));
        listener.onAdClose(null);

        InterAdView inter = new InterAdView();
        inter.init(act, null, null);
        requestInter(inter, "interAdAgent", act, () -> finished[0]++).onAdClose(null);
        // Each holder runs its callback once on close, so two holders give 2.
        assertEquals(2, finished[0]);
    }
}
