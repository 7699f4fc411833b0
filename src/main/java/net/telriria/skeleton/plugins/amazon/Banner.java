/*
 * Manages a single Amazon banner view whose position is set by show and whose refresh interval is
 * set by configure. show either makes the existing view visible again or builds a new hidden view
 * at the requested position and starts a load. The Listener reports each load result to
 * AdsWrapper, makes the banner visible if it is still enabled, and schedules mRefreshTask on
 * mHandler. mIsEnabled is shared by show, hide, destroy and the listener, and it decides whether a
 * loaded ad appears.
 */
package net.telriria.skeleton.plugins.amazon;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.DefaultAdListener;

import net.telriria.skeleton.plugins.AdsWrapper;
import net.telriria.skeleton.plugins.AmazonAds;

public class Banner {

    private AmazonAds mPlugin = null;

    private volatile AdLayout mAdView = null;
    /**
     * The value -1 never matches a real position, so the first show always builds a view.
     */
    private volatile int mPosition = -1; // no position

    /**
     * The refresh interval in seconds; configure keeps it within 30 to 60.
     */
    private volatile int mRefresh = 45; // in seconds
    private volatile boolean mIsEnabled = false;

    private final Listener mListener = new Listener();
    private final Handler mHandler = new Handler();
    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            // A visible banner reloads, and the listener then schedules the next run. A hidden
            // banner only reposts this task, so it keeps polling without loading anything.
            if (mAdView!=null && mAdView.getVisibility()== View.VISIBLE) {
                logDebug("banner refresh");
                mAdView.loadAd();
            } else if (mAdView!=null) {
                logDebug("banner refresh - hidden, waiting");
                // With the default interval the delay is 45 * 1000 = 45000 ms.
                mHandler.postDelayed(this, mRefresh * 1000);
            } else {
                logDebug("banner refresh - no banner available");
            }
        }
    };

    public Banner(AmazonAds plugin) {
        mPlugin = plugin;
    }

    @Override
    public String toString() {
        return "[adView:" + mAdView + "]";
    }

    public void configure(int refresh) {
        // The accepted range is inclusive, so 30 and 60 are kept while 29 or 61 becomes 45.
        if (refresh<30 || refresh >60) {
            logError("Invalid refresh:"+refresh+" forcing 45 seconds");
            refresh = 45;
        }

        mRefresh = refresh;
    }

    public void show(int position) {
        logDebug("show");

        mIsEnabled = true;
        // A view is reused only at the same position, because createBannerView places the view at
        // mPosition. A different position rebuilds it.
        if (mAdView!=null && position==mPosition) {
            logDebug("show: have one, reusing it it");

            mAdView.setVisibility(View.VISIBLE);
        } else {
            mPosition = position;

            createBannerView();
            mIsEnabled = true; // createBannerView cleared it; show once loaded

            logDebug("--- starting ad request (show)");
            mAdView.loadAd();
        }
    }

    public void hide() {
        logDebug("hide");

        mIsEnabled = false;
        if (mAdView==null) {
            // no ad
            return;
        }

        mAdView.setVisibility(View.GONE);
    }

    public void destroy() {
        logDebug("destroy");

        mIsEnabled = false;
        // This cancels any pending refresh so that it does not fire for a view that is being
        // replaced.
        mHandler.removeCallbacks(mRefreshTask);
        if (mAdView==null) {
            // no ad
            return;
        }

        ViewGroup parent = (ViewGroup) mAdView.getParent();
        if (parent!=null) {
            parent.removeView(mAdView);
        }
        // Clearing the reference makes the refresh task stop and makes the next show build a new
        // view.
        mAdView = null;
    }

    private void logDebug(String text) {
        mPlugin.LogDebug("Banner: " + text);
    }
    private void  logError(String text) {
        mPlugin.LogError("Banner: " + text);
    }

    /**
     * This calls destroy first, so at most one banner view exists. It reads mPosition, so callers
     * set that field before calling it.
     */
    private void createBannerView() {
        destroy();

        mAdView = new AdLayout(mPlugin.getContext(), AdSize.SIZE_AUTO_NO_SCALE);

        // add view to the layout
        AdsWrapper.addAdView(mAdView, mPosition);

        // need to start hidden
        mAdView.setVisibility(View.GONE);

        // auto show on load
        mAdView.enableAutoShow();

        // assign listener
        mAdView.setListener(mListener);
    }

    class Listener extends DefaultAdListener {
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            logDebug("loaded");
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.BANNER_LOADED, "success");

            // mPosition is unchanged here, so show takes its reuse branch and only makes the view
            // visible.
            if (mIsEnabled) {
                show(mPosition);
            }

            // next refresh
            mHandler.postDelayed(mRefreshTask, mRefresh * 1000);
        }

        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            logDebug("failed to receive ad : " + error.getCode() + " , " + error.getMessage());
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.BANNER_LOAD_FAILED, error.getMessage());

            // next refresh
            mHandler.postDelayed(mRefreshTask, mRefresh * 1000);
        }

        @Override
        public void onAdExpanded(final Ad ad) {
            logDebug("onAdExpanded");
        }

        @Override
        public void onAdDismissed(final Ad ad) {
            logDebug("onAdDismissed");
        }
    }
}
