/*
 * Amazon ad network adapter that drives a Banner and an Interstitial helper from calls made on
 * another thread. configure must run first: it posts configureSafe to the main thread, which
 * registers the app key and creates both helpers once. Each banner or interstitial call checks its
 * helper on the calling thread and, if the helper exists, posts the SDK work to the main thread,
 * catching and logging any exception there. The helpers are assigned on the main thread and read
 * from the caller, so a call made before the posted configure has run sees null and returns false
 * or does nothing.
 */
package net.telriria.skeleton.plugins;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;

import net.telriria.skeleton.plugins.amazon.Banner;
import net.telriria.skeleton.plugins.amazon.Interstitial;

import org.json.JSONObject;

public class AmazonAds extends Plugin implements AdsInterface {

    /**
     * Last registered app key, compared in configureSafe so the key is only set again when it
     * changes.
     */
    private String mAppID;
    /**
     * Created lazily in configureSafe and never cleared here, so destroyBanner leaves this
     * instance in the field.
     */
    private volatile Banner     mBanner;
    private volatile Interstitial mInterstitial;

    public AmazonAds(Context context) {
        super(context);
        LogDebug("Plugin created, sdk version:"+getSDKVersion());
    }

    @Override
    public void setDebugMode(boolean mode) {
        mDebugMode = mode;
    }

    @Override
    public String getPluginVersion() {
        return "1.0.1";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }

    @Override
    String getLogTag() {
        return "AdsAmazon";
    }


    @Override
    public void configure(final JSONObject params) {
        LogDebug("configure [GLThread]:"+params);

        // Parsing happens in the posted Runnable, so a bad params object is only reported through
        // the log and never to the caller.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    configureSafe(params);
                } catch (Exception e) {
                    LogError("initAppInfo, The format of appInfo is wrong", e);
                }
            }
        });
    }

    @Override
    public boolean showBanner(final int pos) {
        LogDebug("showBanner: called; pos:"+pos);
        // The null check reads the volatile field on the calling thread while the show runs later
        // on the main thread, so true means the request was posted, not that a banner is visible.
        if(mBanner == null) {
            LogError("showBanner: not initialized!");
            return false;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBanner.show(pos);
                } catch (Exception e) {
                    LogError("showBanner failed:", e);
                }
            }
        });
        return true;
    }

    @Override
    public void hideBanner() {
        LogDebug("hideBanner: called");
        if(mBanner == null) {
            LogError("hideBanner: not initialized!");
            return;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBanner.hide();
                } catch (Exception e) {
                    LogError("hideBanner failed:", e);
                }
            }
        });
    }

    @Override
    public void destroyBanner() {
        LogDebug("destroyBanner: called");
        if(mBanner == null) {
            LogError("destroyBanner: not initialized!");
            return;
        }


        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBanner.destroy();
                } catch (Exception e) {
                    LogError("destroyBanner failed:", e);
                }
            }
        });
    }


    @Override
    public boolean isInterstitialReady() {
        LogDebug("isInterstitialReady: called");

        if(mInterstitial == null) {
            LogError("isInterstitialReady: not initialized!");
            return false;
        }

        // Reads the loaded state directly on the calling thread, without posting to the main
        // thread.
        return mInterstitial.isLoaded();
    }

    @Override
    public boolean precacheInterstitial() {
        LogDebug("precacheInterstitial: called");
        if(mInterstitial == null) {
            LogError("precacheInterstitial: not initialized!");
            return false;
        }
        // An ad that is already loaded, or a load in progress, counts as success without starting
        // another request, so repeated calls do not stack loads.
        if(mInterstitial.isLoaded()){
            LogError("precacheInterstitial: isLoaded");
            return true;
        }

        if(mInterstitial.isLoading()){
            LogError("precacheInterstitial: isLoading");
            return true;
        }

        // Only reached when the ad is neither loaded nor loading. The precache is not awaited, so
        // true means the request was posted.
        PluginWrapper.runOnMainThread(new Runnable() {
             @Override
             public void run() {
                 try {
                     mInterstitial.precache();
                 } catch (Exception e) {
                     LogError("precacheInterstitial failed:", e);
                 }
             }
         });

        return true;
    }

    @Override
    public boolean showInterstitial() {
        LogDebug("showInterstitial: called");
        if(mInterstitial == null) {
            LogError("showInterstitial: not initialized!");
            return false;
        }
        // Showing is refused unless an ad is loaded at call time, so callers should precache and
        // wait for isInterstitialReady first.
        if (!mInterstitial.isLoaded()) {
            LogError("showInterstitial: not isLoaded");
            return false;
        }

         PluginWrapper.runOnMainThread(new Runnable() {
             @Override
             public void run() {
                 try {
                     mInterstitial.show();
                 } catch (Exception e) {
                     LogError("showInterstial failed:", e);
                 }
             }
         });

        return true;
    }


    @Override
    public boolean isRewardedReady() {
        LogError("isRewardedReady: not implemented");
        return false;
    }

    @Override
    public boolean precacheRewarded() {
        LogError("precacheRewarded: not implemented");
        return false;
    }

    @Override
    public boolean showRewarded() {
        LogError("showRewarded: not implemented");
        return false;
    }


    /**
     * Runs on the main thread from configure. Any JSONException from a missing or mistyped key
     * aborts the remaining steps and keeps whatever was already set.
     */
    private void configureSafe(final JSONObject params) throws Exception {
        LogDebug("configure [UIThread]:"+params);

        String appID   = params.getString("AppID");
        // mAppID starts null, so the first call always registers. A later configure with the same
        // AppID skips re-registration but still runs the steps below.
        if (!appID.equals(mAppID)) {
            LogDebug("Performing init - new app id:" + appID + "/" + mAppID);
            mAppID = appID;
            AdRegistration.setAppKey(mAppID);
        }

        // Only the exact string "true" turns testing and logging on. Other values, or a missing
        // key, change nothing.
        if (params.has("TestMode")) {
            String testEnabled = params.getString("TestMode");
            if ("true".equals(testEnabled)) {
                LogDebug("----- test mode enabled id:[" + appID+"] -----");
                AdRegistration.enableTesting(true);    // true - enable
                AdRegistration.enableLogging(true);
            }
        }



        // Helpers are created once and reused on reconfigure, so an existing banner keeps its
        // state and only gets a new refresh interval.
        if(mInterstitial == null) {
            mInterstitial = new Interstitial(this);
        }

        if(mBanner == null) {
            mBanner = new Banner(this);
        }

        int refreshSeconds = 45;

        if (params.has("BannerRefresh")) {
            refreshSeconds = params.getInt("BannerRefresh");
        }
        // The interval must lie in 30..60 seconds. For example, 20 or 90 becomes 45, while 30 and
        // 60 are kept; a missing key also gives 45.
        if (refreshSeconds < 30 || refreshSeconds > 60) {
            LogError("Invalid refresh:"+refreshSeconds +" forcing 45 seconds");
            refreshSeconds = 45;
        }
        mBanner.configure(refreshSeconds);
        LogDebug("init AppID:" + mAppID + " Banner:"+mBanner+" Interstitial:"+mInterstitial);
    }
}
