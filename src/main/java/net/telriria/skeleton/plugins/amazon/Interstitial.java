/*
 * Wraps one Amazon interstitial created in the constructor and tracks it with two flags. precache
 * moves the ad from idle to loading, and the listener moves it to loaded on success or back to
 * idle on failure. show clears the loaded flag before displaying the ad, which lets precache run
 * again. Load and close results are reported to AdsWrapper.
 */
package net.telriria.skeleton.plugins.amazon;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import net.telriria.skeleton.plugins.AdsWrapper;
import net.telriria.skeleton.plugins.AmazonAds;

public class Interstitial {

    private AmazonAds mPlugin = null;

    private volatile InterstitialAd mAd = null;
    private volatile boolean mIsLoaded = false;
    private volatile boolean mIsLoading = false;

    private Listener mListener = new Listener();

    public Interstitial(AmazonAds plugin) {
        mPlugin = plugin;

        mAd = new InterstitialAd(mPlugin.getContext());
        mAd.setListener(mListener);
    }

    @Override
    public String toString() {
        return "[mAd:" +mAd+ " isLoaded:" +mIsLoaded+ " isLoading:" +mIsLoading+ "]";
    }

    public void precache() {
        if (mAd==null) {
            logError("precache: not configured");
            return;
        }

        // A second precache while a request is pending, or before a loaded ad has been shown, is
        // refused.
        if (mIsLoaded || mIsLoading) {
            logError("precache: invalid state; loaded/loading:" + mIsLoaded + "/" + mIsLoading);
            return ;
        }

        mIsLoaded = false;
        mIsLoading = true;

        logDebug("--- starting ad request");
        mAd.loadAd();
    }

    public void show() {

        if (mAd==null) {
            logError("show: not configured");
            return;
        }

        if (!mIsLoaded) {
            logError("show for an missing ad (isLoaded:" + mIsLoaded + " isLoading:" + mIsLoading + ")");
            return;
        }

        logDebug("--- ad shown");
        // The flag is cleared before showAd, so isLoaded reports false right away and precache is
        // accepted again.
        mIsLoaded = false;
        mAd.showAd();
    }

    public boolean isLoaded() {
        if (mAd==null) {
            logError("isLoaded: not initialized");
            return false;
        }

        return mIsLoaded;
    }

    public boolean isLoading() {
        if (mAd==null) {
            logError("isLoading: not initialized");
            return false;
        }

        return mIsLoading;
    }

    private void logDebug(String text) {
        mPlugin.LogDebug("Interstitial: " + text);
    }
    private void  logError(String text) {
        mPlugin.LogError("Interstitial: " + text);
    }

    private class Listener extends DefaultAdListener {
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            mIsLoading = false;
            mIsLoaded = true;

            logDebug("onAdLoaded:" + adProperties.getAdType().toString());
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_LOADED, "success");
        }

        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            // Resetting both flags returns to idle so that the caller can retry with precache.
            mIsLoading = false;
            mIsLoaded = false;

            logDebug("failed to receive ad : " + error.getCode() + " , " + error.getMessage());
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_LOAD_FAILED, error.getMessage());
        }

        /**
         * The flags are not touched here because show has already cleared mIsLoaded.
         */
        @Override
        public void onAdDismissed(final Ad ad) {
            logDebug("onAdClicked");
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.INTERSTITIAL_CLOSED, "closed");
        }
    }

}
