package com.norrinix.wrapper;

import com.norrinix.thirdparty.okhttp3.y;

import java.util.concurrent.TimeUnit;

/**
 * Enum singleton, so every caller shares the one client built here.
 */
public enum AdOkHttpClient {
    INSTANCE;

    public y mClient;

    AdOkHttpClient() {
        mClient = new y.b_2().b(com.norrinix.config.j.f0.longValue(), TimeUnit.MILLISECONDS).c(true).a();
    }

    public y getOkHttpClient() {
        return mClient;
    }
}
