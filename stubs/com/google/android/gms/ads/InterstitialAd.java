// Part of the AdMob stand-in: a full-screen ad; a load reports loaded, a show opened and closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context mContext;
    private AdListener mListener;
    private boolean mLoaded;
    private boolean mLoading;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    /**
     * The unit ID is ignored here, while AdMob's loadAd throws if none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadAd(AdRequest request) {
        mLoading = true;
        AdLoad.start(mContext, new AdListener() {
            @Override
            public void onAdLoaded() {
                mLoading = false;
                mLoaded = true;
                mListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mLoading = false;
                mListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // No ad is shown: opened and closed fire together, with no user action.
        AdLoad.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdOpened();
                mListener.onAdClosed();
            }
        });
    }
}
