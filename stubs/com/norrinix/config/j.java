// Stand-in for the ad SDK's network config constants (com.norrinix.config.j).
package com.norrinix.config;

public class j {
    /** Connect timeout of the ad network client, in ms. */
    public static Long f0 = 10000L;
}
