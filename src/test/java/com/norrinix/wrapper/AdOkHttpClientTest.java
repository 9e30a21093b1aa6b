/*
 * Checks that AdOkHttpClient.INSTANCE returns one shared OkHttpClient on every call, with a
 * connect timeout equal to j.f0 in milliseconds and retry on connection failure turned on.
 */
package com.norrinix.wrapper;

import static org.junit.Assert.*;

import com.norrinix.config.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AdOkHttpClientTest {

    @Test
    public void sharedRealClientHasAdTimeoutAndRetry() {
        assertSame(AdOkHttpClient.INSTANCE.getOkHttpClient(), AdOkHttpClient.INSTANCE.getOkHttpClient());
        OkHttpClient client = AdOkHttpClient.INSTANCE.getOkHttpClient();
        // intValue narrows the Long so that it compares with the int from connectTimeoutMillis.
        assertEquals(j.f0.intValue(), client.connectTimeoutMillis());
        assertTrue(client.retryOnConnectionFailure());
    }
}
