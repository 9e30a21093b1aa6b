// Stand-in for the ad SDK's repackaged OkHttpClient (com.norrinix.thirdparty.okhttp3.y):
// it hands on to a real OkHttp 3 client.
package com.norrinix.thirdparty.okhttp3;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class y {
    private final OkHttpClient client;

    y(OkHttpClient client) {
        this.client = client;
    }

    /** The real client calls go through. */
    public OkHttpClient client() {
        return client;
    }

    /** The builder: b = connect timeout, c = retry on connection failure, a = build. */
    public static class b_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public b_2() {
        }

        public b_2 b(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b_2 c(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public y a() {
            return new y(builder.build());
        }
    }
}
