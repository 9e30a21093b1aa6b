/*
 * Holds one process-wide OkHttpClient, built once when the enum singleton initializes, with a
 * configured millisecond connect timeout and retries on connection failure.
 */
package com.norrinix.wrapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum AdOkHttpClient {
    INSTANCE;

    public OkHttpClient mClient;

    AdOkHttpClient() {
        // The timeout is read only here, so later changes to that config value do not reach the
        // already built client.
        mClient = new OkHttpClient.Builder().connectTimeout(com.norrinix.config.j.f0.longValue(), TimeUnit.MILLISECONDS).retryOnConnectionFailure(true).build();
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
