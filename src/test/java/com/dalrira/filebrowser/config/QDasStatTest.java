/*
 * Checks that QDasStat events show up in the QHStatAgent records and that its gates drop them.
 * setUp waits, using reflection, for the private qdasReady flag, which is set by the background
 * setup begun at app creation. Tests then search the recorded lines by substring, polling where
 * recording may lag behind the call.
 */
package com.dalrira.filebrowser.config;

import static org.junit.Assert.*;

import android.content.Context;

import com.dalrira.android.cleaner.analysis.Action;
import com.dalrira.android.cleaner.analysis.Attribute;
import com.qihoo.sdk.report.QHStatAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QDasStatTest {
    private Context app;
    private Field ready;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ready = QDasStat.class.getDeclaredField("qdasReady");
        ready.setAccessible(true);
        // FilemgrApp.onCreate ran QDasStat.init(); its setup thread ends by setting qdasReady.
        for (int i = 0; i < 100 && !ready.getBoolean(null); i++) {
            Thread.sleep(20);
        }
        assertTrue(ready.getBoolean(null));
    }

    /**
     * This is a substring test over every record, so a short name such as "ev_a" also matches any
     * longer record that contains it.
     */
    private static boolean recorded(String text) {
        for (String r : QHStatAgent.getRecords()) {
            if (r.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !recorded(text); i++) {
            Thread.sleep(20);
        }
        assertTrue(text, recorded(text));
    }

    private void setPref(String file, String key, boolean on) {
        app.getSharedPreferences(file, 0).edit().putBoolean(key, on).commit();
    }

    @Test
    public void initAndScreenEventsReachStandIn() throws Exception {
        // Clearing the flag and the records means the open event seen next comes from this init
        // call, not from the one at app creation.
        ready.set(null, false);
        QHStatAgent.records.clear();
        QDasStat.init();
        waitFor("event OPEN_FILEMGR");
        QDasStat.onPageShow(app, "video");
        QDasStat.onSearchEvent(app, 4);
        assertTrue(recorded("event page_show {SHOWPOSITION=video}"));
        assertTrue(recorded("event search_event {SEARCHPOSITION=apk_search}"));
    }

    @Test
    public void gatesDropEvents() {
        // Three gates are closed in turn: stat_allowed, qh_proxy and Action.disable(). Each is
        // reopened before the next one is closed, so every dropped event has exactly one cause.
        setPref("app_settings", "stat_allowed", false);
        QDasStat.onEvent(app, "ev_a");
        QDasStat.onPageShow(app, "page_b");
        setPref("app_settings", "stat_allowed", true);
        setPref("app_config", "qh_proxy", false);
        QDasStat.onEvent(app, "ev_c");
        setPref("app_config", "qh_proxy", true);
        Action.disable();
        Action.PAGE_SHOW.put(Attribute.SHOWPOSITION.with("page_d")).anchor(app);
        assertFalse(recorded("ev_a") || recorded("page_b") || recorded("ev_c") || recorded("page_d"));
        Action.enable();
        // Once every gate is open again, both the action path and onEvent record.
        Action.PAGE_SHOW.put(Attribute.SHOWPOSITION.with("page_e")).anchor(app);
        QDasStat.onEvent(app, "ev_f");
        assertTrue(recorded("event page_show {SHOWPOSITION=page_e}"));
        assertTrue(recorded("event ev_f"));
    }
}
