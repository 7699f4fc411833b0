// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), an ad service: only what the
// project calls.
package com.amazon.device.ads;

public class AdRegistration {
    /**
     * These do nothing here. The real SDK records the key and flags.
     */
    public static void setAppKey(String appKey) {
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
