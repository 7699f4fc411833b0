/*
 * Manages a single banner AdView for the AdsAdmob plugin. configure stores the ad unit and size,
 * show builds the view at a screen position and requests an ad, and hide and destroy take it down
 * again. The view is created hidden, and mIsEnabled records whether the caller wants it visible.
 * The Listener's onAdLoaded calls show again to reveal the banner once an ad arrives, and load
 * results are reported through AdsWrapper.onAdsResult.
 */
package net.telriria.skeleton.plugins.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.telriria.skeleton.plugins.AdsAdmob;
import net.telriria.skeleton.plugins.AdsWrapper;

public class Banner {
    private AdsAdmob        mPlugin;
    private int             mPosition;
    private int             mAdSize;
    /**
     * True while the caller wants the banner visible. destroy, and so also createBannerView,
     * resets it, so code that must keep the wish restores it afterwards.
     */
    private boolean         mIsEnabled;
    private String          mAdUnitID;
    private AdView          mAdView;
    private Listener        mListener;

    /**
     * Only this mAdSize value gives AdSize.BANNER; every other value, including the default 0,
     * gives SMART_BANNER.
     */
    private static final int SIZE_BANNER = 1;

    public Banner(AdsAdmob plugin) {
        mPlugin = plugin;
        mPosition = -1;
        mAdSize = 0;
        mIsEnabled = false;
        mAdUnitID = null;
        mAdView = null;
        mListener = new Listener();
    }

    public String toString() {
        return "[adID:" + mAdUnitID + "]";
    }

    public void configure(String adUnitID, int adSize) {
        // A rebuild is needed only when a view already exists and the id or size changed; with no
        // view the new values simply wait for the next show. Example: changing size from 1 to 0 on
        // a live banner rebuilds it as SMART_BANNER and reloads it.
        boolean needsRecreate = (mAdView !=null && (!adUnitID.equals(mAdUnitID) || adSize != mAdSize));
        mAdUnitID = adUnitID;
        mAdSize = adSize;

        if(needsRecreate) {
            boolean enabled = mIsEnabled;
            destroy();
            createBannerView();
            mIsEnabled = enabled; // destroy cleared it; a shown banner shows again once loaded
            logDebug("--- starting ad request (config) id:" + mAdUnitID);
            mAdView.loadAd(mPlugin.CreateRequest());
        }
    }

    public void show(int position) {
        logDebug("show");
        mIsEnabled = true;

        if( mAdUnitID == null || mAdUnitID.isEmpty()) {
            logError("show: missing ad id");
            return;
        }

        // Reached from the caller or from onAdLoaded. With a view already at the same position it
        // only reveals it, which is how a freshly loaded hidden banner becomes visible.
        if( mAdView!=null && position == mPosition ) {
            logDebug("show: have one, reusing it it");
            mAdView.setVisibility(View.VISIBLE);
            mAdView.setEnabled(true);
            return;
        }

        // A new position, or no view yet, means a new view in the new place; createBannerView
        // removes the old one first.
        mPosition = position;
        createBannerView();
        mIsEnabled = true; // createBannerView cleared it; show once loaded

        logDebug("--- starting ad request (show) id:" + mAdUnitID);
        mAdView.loadAd(mPlugin.CreateRequest());
    }

    public void hide() {
        logDebug("hide");
        mIsEnabled = false;

        if (mAdView == null) {
            return;
        }

        mAdView.setVisibility(View.GONE);
        mAdView.setEnabled(false);
    }

    public void destroy() {
        logDebug("destroy");
        mIsEnabled = false;

        if (mAdView == null) {
            return;
        }

        ViewGroup parentViewGroup = (ViewGroup) mAdView.getParent();

        if (parentViewGroup != null) {
            parentViewGroup.removeView(mAdView);
        }

        mAdView.destroy();
        mAdView = null;
    }

    private void logDebug(final String s) {
        mPlugin.LogDebug("Banner: " + s);
    }

    private void logError(final String s) {
        mPlugin.LogError("Banner: " + s);
    }

    private void createBannerView() {
        // Removing any previous view first keeps at most one AdView attached at a time.
        destroy();

        AdSize size = AdSize.BANNER;

        if( mAdSize != SIZE_BANNER ) {
            size = AdSize.SMART_BANNER;
        }
        else {
            size = AdSize.BANNER;
        }

        logDebug("createBannerView: size:" + size);

        mAdView = new AdView(mPlugin.getContext());
        AdsWrapper.addAdView(mAdView, mPosition);
        mAdView.setEnabled(true);
        // Kept GONE until an ad loads and onAdLoaded shows it, so the empty slot is not displayed
        // before content arrives.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdUnitId(mAdUnitID);
        mAdView.setAdSize(size);
        mAdView.setAdListener(mListener);
    }

    private class Listener extends AdListener {
        @Override
        public void onAdLoaded() {
            // Reveals the banner only if show was called and neither hide nor destroy has run
            // since; the load is reported either way.
            if( mIsEnabled ) {
                logDebug("onAdLoaded - banner should be visible, showing it");
                show(mPosition);
            }

            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.BANNER_LOADED, "Success");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            String reason = mPlugin.GetErrorReason(errorCode);
            logDebug("failed to receive ad : " + errorCode + " , " + reason);
            AdsWrapper.onAdsResult(mPlugin, AdsWrapper.BANNER_LOAD_FAILED, reason);
        }

        @Override
        public void onAdOpened() {
            logDebug("onAdOpened");
        }

        @Override
        public void onAdClosed() {
            logDebug("onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            logDebug("onAdLeftApplication");
        }
    }
}
