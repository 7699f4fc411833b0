/*
 * Drives the SDK's rewarded-video ad for the AdsAdmob plugin and reports its events to
 * AdsWrapper.onAdsResult. The constructor obtains the ad object and wires it to the Listener. The
 * instance also registers with ActivityLifeCycleManager so that activity pause and resume reach
 * the ad. configure only stores the ad unit id, which precache passes to each load request, and
 * show plays the ad once the SDK reports it loaded. mIsLoaded and mIsLoading follow request
 * progress through the Listener's callbacks, and a granted reward is passed on as a small JSON
 * string.
 */
package net.telriria.skeleton.plugins.admob;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;
import net.telriria.skeleton.plugins.AdsAdmob;
import net.telriria.skeleton.plugins.AdsWrapper;

public class Rewarded extends ActivityMonitor {
    private AdsAdmob                mPlugin;
    private String                  mAdUnitID;
    /**
     * Volatile so that flag and ad updates made in listener callbacks are visible to the threads
     * that query them.
     */
    private volatile RewardedVideoAd mAd;
    private volatile boolean        mIsLoaded;
    private volatile boolean        mIsLoading;
    private Listener                mListener;

    public Rewarded(AdsAdmob plugin) {
        mPlugin = plugin;
        mAdUnitID = null;
        mAd = null;
        mIsLoaded = false;
        mIsLoading = false;
        mListener = new Listener();

        // The ad is fetched here rather than in configure, so it already exists when configure
        // runs and follows activity lifecycle from construction on.
        mAd = MobileAds.getRewardedVideoAdInstance(mPlugin.getContext());
        mAd.setRewardedVideoAdListener(mListener);

        // Registration makes onPause and onResume below receive activity events, and both forward
        // them to the ad.
        ActivityLifeCycleManager.addListener(this);
    }

    public String toString() {
        return "[adID:" + mAdUnitID + " isLoaded:" + mIsLoaded + " isLoading:" + mIsLoading + "]";
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        if(mAd != null) {
            mAd.pause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        if(mAd != null) {
            mAd.resume(activity);
        }
    }

    /**
     * No ad object is built here; the stored id is handed to loadAd on every precache.
     */
    public void configure(String adUnitID) {
        mAdUnitID = adUnitID;
    }

    public void precache() {
        if(mAd == null) {
            logError("not initialized");
            return;
        }

        if(mAdUnitID == null || mAdUnitID.isEmpty()) {
            logError("precache: missing ad id");
            return;
        }

        // Loaded state comes from the SDK, but loading state comes from this class's own flag,
        // which the Listener clears on success or failure. A repeat call while either condition
        // holds only logs an error.
        if(  !mAd.isLoaded() && !mIsLoading) {
            mIsLoaded = false;
            mIsLoading = true;
            logDebug("--- starting ad request id:" + mAdUnitID);
            mAd.loadAd(mAdUnitID, mPlugin.CreateRequest());
        } else {
            logError("precache: invalid state; loaded/loading:" + mAd.isLoaded() + "/" + mIsLoading);
        }
    }

    public void show() {
        if (mAd.isLoaded()) {
            logDebug("--- ad shown");
            // Cleared so isLoaded reports false until another precache finishes loading.
            mIsLoaded = false;
            mAd.show();
        } else {
            logError( "show for an missing ad (isLoaded:" + mIsLoaded + " isLoading:" + mIsLoading + ")");
        }
    }

    public boolean isLoaded() {
        if(mAd == null) {
            logError("isReady: not initialized");
            return false;
        }

        // Returns the Listener-maintained flag rather than asking the SDK.
        return mIsLoaded;
    }

    public boolean isLoading() {
        if(mAd == null) {
            logError("isReady: not initialized");
            return false;
        }

        return mIsLoading;
    }

    // Text logging
    private void logDebug(final String s) {
        mPlugin.LogDebug("Rewarded: " +  s);
    }

    private void logError(final String s) {
        mPlugin.LogError("Rewarded: " +  s);
    }

    //
    // For tracking callback results
    //
    private class Listener implements RewardedVideoAdListener {
        @Override
        public void onRewarded(RewardItem reward) {
            // The payload is assembled by hand with the type inserted verbatim. For example, type
            // "coins" and amount 10 give {"currency": "coins", "amount": 10}.
            String jsonResult = "{\"currency\": \"" + reward.getType() + "\", \"amount\": " + reward.getAmount() + "}";
            logDebug("onRewarded: [" + jsonResult + "]");
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.REWARD_RECEIVED, jsonResult);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            logDebug("onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            logDebug("onRewardedVideoAdClosed");
            // Closing is reported whether or not onRewarded fired, so receivers must use
            // REWARD_RECEIVED, not this event, to grant anything.
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.REWARDED_CLOSED, "closed");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // Both flags are reset so the mIsLoading guard in precache lets a retry through.
            mIsLoaded = false;
            mIsLoading = false;
            String reason = mPlugin.GetErrorReason(errorCode);
            logDebug("onRewardedVideoAdFailedToLoad - " + reason);
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.REWARDED_LOAD_FAILED, reason);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // Set here, and cleared in show, so isLoaded matches whether an unplayed ad is ready.
            mIsLoaded = true;
            mIsLoading = false;
            logDebug("onRewardedVideoAdLoaded");
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.REWARDED_LOADED, "Success");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            logDebug("onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            logDebug("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted() {
            logDebug("onRewardedVideoCompleted");
        }
    }
}
