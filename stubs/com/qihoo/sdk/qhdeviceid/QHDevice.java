// Stand-in for the analytics SDK's device-id module (com.qihoo.sdk.qhdeviceid): keeps its setup.
package com.qihoo.sdk.qhdeviceid;

import android.util.Log;

public class QHDevice {
    static String appKey;
    static String module;

    public static void a(String key, String moduleName, int flags, boolean isTest) {
        appKey = key;
        module = moduleName;
        Log.i("QHDevice", "init " + moduleName + " flags=" + flags + " test=" + isTest);
    }
}
