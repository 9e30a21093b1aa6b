/*
 * Runs three independent checks on small helpers, reading each result through a Robolectric
 * shadow: a wake lock held only between acquire and release, license values taken from a system
 * property, and ActiveReceiver registered for user-present broadcasts.
 */
package com.dalrira.filebrowser.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.dalrira.filebrowser.config.ConfigGate;
import com.dalrira.filebrowser.receiver.ActiveReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void wakeLockHeldUntilReleased() {
        WakeLockHelper.acquireWakeLock(RuntimeEnvironment.getApplication());
        // The latest wake lock is the one acquire created, and release must free that same lock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        WakeLockHelper.releaseWakeLock();
        assertFalse(lock.isHeld());
    }

    @Test
    public void policyUrlsFollowSystemProperties() {
        // Without an override no change is reported; once the property is overridden, the getter
        // returns its value and a change is reported.
        assertFalse(PolicyUrls.checkUserLicenseChanged());
        ShadowSystemProperties.override("ro.qiku.user_license_cn", "https://license.example/v2.html");
        assertEquals("https://license.example/v2.html", PolicyUrls.getUserLicenseCn());
        assertTrue(PolicyUrls.checkUserLicenseChanged());
    }

    @Test
    public void startActiveReceiverRegistersIt() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigGate.startActiveReceiver(app);
        // Only the first receiver registered for ACTION_USER_PRESENT is checked.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).get(0) instanceof ActiveReceiver);
    }
}
