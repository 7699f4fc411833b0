// Stand-in for Google AdMob (com.google.android.gms.ads), an ad service: only what the project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /**
     * AdMob also defines ERROR_CODE_NO_FILL (3), which this stub never reports.
     */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Set<String> mTestDevices;

    private AdRequest(Set<String> testDevices) {
        mTestDevices = testDevices;
    }

    // a device is named by the MD5 of its ANDROID_ID, in upper-case hex
    public boolean isTestDevice(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            return mTestDevices.contains(String.format(Locale.US, "%032X", new BigInteger(1, md5)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only test devices can be added here; AdMob's builder also takes keywords, location and other
     * targeting.
     */
    public static class Builder {
        private final Set<String> mTestDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestDevices);
        }
    }
}
