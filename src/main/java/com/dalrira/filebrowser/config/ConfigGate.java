package com.dalrira.filebrowser.config;

import android.content.Context;

import com.dalrira.filebrowser.receiver.ActiveReceiver;
import com.dalrira.filebrowser.util.AppUtil;
import com.dalrira.filebrowser.util.DeviceUtil;

/**
 * Static ad gates that read region and device checks on every call.
 */
public class ConfigGate {

    /**
     * Ads are enabled only on non-overseas builds where the ad region is allowed.
     */
    public static boolean isAdEnabled() {
        boolean adRegionAllowed = AppUtil.isAdRegionAllowed();
        // True only when the device is not overseas and the ad region is allowed.
        if (!DeviceUtil.isOverseas() && adRegionAllowed) {
            return true;
        }
        return false;
    }


    public static void startActiveReceiver(Context context){
        ActiveReceiver.start(context);
    }

    /**
     * Always returns false, so "isAdEnabled() || isAdForced()" at call sites equals
     * isAdEnabled().
     */
    public static boolean isAdForced() {
        return false;
    }
}
