// Part of the AdMob stand-in: a rewarded video; a show plays it to the end and grants the reward.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedAd implements RewardedVideoAd, RewardItem {
    private final Context mContext;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    RewardedAd(Context context) {
        mContext = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Pause and resume do nothing here; AdMob pauses and resumes the playing video.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdLoad.start(mContext, new AdListener() {
            @Override
            public void onAdLoaded() {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // No video plays: all five events fire at once, with no watching or closing by the user.
        AdLoad.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewardedVideoCompleted();
                mListener.onRewarded(RewardedAd.this);
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * The reward is fixed here; AdMob reports the type and amount set for the ad unit.
     */
    public String getType() {
        return "coins";
    }

    public int getAmount() {
        return 10;
    }
}
