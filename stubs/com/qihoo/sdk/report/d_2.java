// Stand-in for the analytics SDK's static config class (com.qihoo.sdk.report.d_2): it keeps
// the settings it is given and logs them.
package com.qihoo.sdk.report;

import android.content.Context;

public class d_2 {
    static String module;
    static String appKey;
    static boolean autoSession;
    static long versionCode;
    static e_2 server;
    static boolean collect = true;

    public static void a(String moduleName) {
        module = moduleName;
        QHStatAgent.record("module " + moduleName);
    }

    public static void a(Context context, String key) {
        appKey = key;
        QHStatAgent.record("appkey " + key);
    }

    public static void a(boolean on) {
        autoSession = on;
        QHStatAgent.record("auto session " + on);
    }

    /** Turns off the SDK's own crash reporting. */
    public static void k() {
        QHStatAgent.record("crash report off");
    }

    public static void a(Context context, long code) {
        versionCode = code;
        QHStatAgent.record("version " + code);
    }

    /** Server settings for builds outside the home region. */
    public static void a(e_2 config) {
        server = config;
        QHStatAgent.record("server " + config);
    }

    /** The data-collection switch (privacy consent). */
    public static void b(Context context, boolean enabled) {
        collect = enabled;
        QHStatAgent.record("collect " + enabled);
    }
}
