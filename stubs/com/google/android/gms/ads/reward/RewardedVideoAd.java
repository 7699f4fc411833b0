// Part of the AdMob stand-in: a rewarded video ad, as the project calls it.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void pause(Context context);

    void resume(Context context);

    boolean isLoaded();

    void loadAd(String adUnitId, AdRequest request);

    void show();
}
