// Part of the Amazon ads stand-in: a full-screen ad; a load reports loaded, a show is dismissed.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mHandler;
    private DefaultAdListener mListener = new DefaultAdListener();

    public InterstitialAd(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setListener(DefaultAdListener listener) {
        mListener = listener;
    }

    public boolean loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoaded(InterstitialAd.this, new AdProperties(AdProperties.AdType.INTERSTITIAL));
            }
        });
        return true;
    }

    /**
     * In this stub showAd never puts an ad on screen and only reports that it was dismissed, while
     * the real SDK shows a full-screen ad first.
     */
    public boolean showAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
