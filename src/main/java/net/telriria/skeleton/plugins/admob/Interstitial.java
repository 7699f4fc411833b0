/*
 * Wraps one InterstitialAd for the AdsAdmob plugin in a configure, precache, show cycle. configure
 * builds the ad object, precache requests a load, and show displays the ad once the SDK reports it
 * loaded. The Listener updates the mIsLoaded and mIsLoading flags from SDK callbacks. It also
 * forwards load, open and close events to AdsWrapper.onAdsResult, so callers either poll isLoaded
 * or wait for those results.
 */
package net.telriria.skeleton.plugins.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import net.telriria.skeleton.plugins.AdsAdmob;
import net.telriria.skeleton.plugins.AdsWrapper;

public class Interstitial {
    private AdsAdmob                mPlugin;
    private String                  mAdUnitID;
    /**
     * Volatile so that updates made in listener callbacks are seen by whichever thread calls
     * isLoaded, isLoading or show.
     */
    private volatile InterstitialAd mAd;
    private volatile boolean        mIsLoaded;
    private volatile boolean        mIsLoading;
    private Listener                mListener;

    public Interstitial(AdsAdmob plugin) {
        mPlugin = plugin;
        mAdUnitID = null;
        mAd = null;
        mIsLoaded = false;
        mIsLoading = false;
        mListener = new Listener();
    }

    public String toString() {
        return "[adID:" + mAdUnitID + " isLoaded:" + mIsLoaded + " isLoading:" + mIsLoading + "]";
    }

    public void configure(String adUnitID) {
        mAdUnitID = adUnitID;
        // Each call builds a fresh InterstitialAd, replacing any earlier one together with its
        // loaded state; the same Listener is attached each time.
        mAd = new InterstitialAd(mPlugin.getContext());
        mAd.setAdUnitId(mAdUnitID);
        mAd.setAdListener(mListener);
    }

    public void precache() {
        if(mAd == null) {
            logError("precache: not configured");
            return;
        }

        if(mAdUnitID == null || mAdUnitID.isEmpty()) {
            logError("precache: missing ad id");
            return;
        }

        // The guard reads the SDK's own state rather than the flags. A second precache while a
        // request is pending or an ad is waiting therefore only logs an error.
        if( !mAd.isLoaded() && !mAd.isLoading()) {
            mIsLoaded = false;
            mIsLoading = true;
            logDebug("--- starting ad request id:" + mAdUnitID);
            mAd.loadAd(mPlugin.CreateRequest());
        } else {
            logError("precache: invalid state; loaded/loading:" + mAd.isLoaded() + "/" + mAd.isLoading());
        }
    }

    public void show() {
        if(mAd == null) {
            logError("show: not configured");
            return;
        }

        if (mAd.isLoaded()) {
            logDebug("--- ad shown");
            // Cleared before showing so isLoaded reports false until the next precache completes a
            // load.
            mIsLoaded = false;
            mAd.show();
        } else {
            logError( "show for an missing ad (isLoaded:" + mIsLoaded + " isLoading:" + mIsLoading + ")");
        }
    }

    public boolean isLoaded() {
        if(mAd == null) {
            logError("isLoaded: not initialized");
            return false;
        }

        // Returns the flag set by the Listener and cleared by show, not the SDK's own state.
        return mIsLoaded;
    }

    public boolean isLoading() {
        if(mAd == null) {
            logError("isLoading: not initialized");
            return false;
        }

        return mIsLoading;
    }

    // Text logging
    private void logDebug(final String s) {
        mPlugin.LogDebug("Interstitial: " + s);
    }

    private void logError(final String s) {
        mPlugin.LogError("Interstitial: " + s);
    }

    private class Listener extends AdListener {
        @Override
        public void onAdLoaded() {
            mIsLoading = false;
            mIsLoaded = true;
            logDebug("onAdLoaded");
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_LOADED, "success");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Both flags are reset so that a later precache can retry the request.
            mIsLoading = false;
            mIsLoaded = false;
            String reason = mPlugin.GetErrorReason(errorCode);
            logDebug("failed to receive ad : " + errorCode + " , " + reason);
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_LOAD_FAILED, reason);
        }

        @Override
        public void onAdClicked() {
            logDebug("onAdClicked");
        }

        @Override
        public void onAdImpression() {
            logDebug("onAdImpression");
        }

        @Override
        public void onAdOpened() {
            logDebug("onAdOpened");
            // Opening is reported as INTERSTITIAL_SHOWN; the matching close arrives later through
            // onAdClosed as INTERSTITIAL_CLOSED.
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_SHOWN, "opened");
        }

        @Override
        public void onAdClosed() {
            logDebug("onAdClosed");
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_CLOSED, "closed");
        }

        @Override
        public void onAdLeftApplication() {
            logDebug("onAdLeftApplication");
        }
    }
}
