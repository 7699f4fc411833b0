/*
 * Ad provider backed by the Google Mobile Ads SDK that manages one banner, one interstitial and
 * one rewarded ad object. configure hands the JSON settings to configureSafe on the main thread,
 * which creates, reconfigures or drops each ad object depending on which ad id keys are present.
 * The public calls check the relevant object on the caller's thread and then post the real work to
 * the main thread, so a true result means the work was queued, not that it succeeded. Failures on
 * the main thread are only logged.
 */
package net.telriria.skeleton.plugins;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import net.telriria.skeleton.plugins.admob.Banner;
import net.telriria.skeleton.plugins.admob.Interstitial;
import net.telriria.skeleton.plugins.admob.Rewarded;

import org.json.JSONObject;

public class AdsAdmob extends Plugin implements AdsInterface {


    public AdsAdmob(Context context) {
        super(context);

        LogDebug("Plugin created, sdk version:" + getSDKVersion());
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    @Override
    public void configure(final JSONObject appInfo) {
        LogDebug("configure [GLThread]:" + appInfo);

        // configureSafe touches the SDK and the ad objects, so it runs on the main thread; any
        // JSON error, such as a missing AppID, is caught here and stops the remaining settings
        // from being applied.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    configureSafe(appInfo);
                }
                catch (Exception ex) {
                    LogError("initAppInfo, The format of appInfo is wrong", ex);
                }
            }
        });
    }

    @Override
    public boolean showBanner(final int pos) {
        LogDebug("showBanner: called; pos:" + pos);

        // mBanner stays null until a configure call with BannerAdID has run on the main thread, so
        // calls made before that are refused.
        if (mBanner == null) {
            LogError("showBanner: not initialized!");
            return false;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBanner.show(pos);
                } catch (Exception ex) {
                    LogError("showBanner failed:", ex);
                }
            }
        });

        // True only means the show was posted; a failure inside show is logged on the main thread
        // and not reported back.
        return true;
    }

    @Override
    public void hideBanner() {
        LogDebug("hideBanner: called");

        if (mBanner == null) {
            LogError("hideBanner: not initialized!");
            return;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBanner.hide();
                } catch (Exception ex) {
                    LogError("hideBanner failed:", ex);
                }
            }
        });
    }

    @Override
    public void destroyBanner() {
        LogDebug("destroyBanner: called");

        if (mBanner == null) {
            LogError("destroyBanner: not initialized!");
            return;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBanner.destroy();
                } catch (Exception ex) {
                    LogError("destroyBanner failed:", ex);
                }
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        LogDebug("isInterstitialReady: called");

        if (mInterstitial == null) {
            LogError("isInterstitialReady: not initialized!");
            return false;
        }

        // Answered directly on the caller's thread from the object's own state, with no
        // main-thread round trip.
        return mInterstitial.isLoaded();
    }

    @Override
    public boolean precacheInterstitial() {
        LogDebug("precacheInterstitial: called");

        if (mInterstitial == null) {
            LogError("precacheInterstitial: not initialized!");
            return false;
        }

        // An ad that is already loaded or still loading counts as success, so no second load is
        // queued; both cases are logged through LogError.
        if (mInterstitial.isLoaded()) {
            LogError("precacheInterstitial: isLoaded");
            return true;
        }

        if (mInterstitial.isLoading()) {
            LogError("precacheInterstitial: isLoading");
            return true;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mInterstitial.precache();
                } catch (Exception ex) {
                    LogError("precacheInterstitial failed:", ex);
                }
            }
        });

        return true;
    }

    @Override
    public boolean showInterstitial() {
        LogDebug("showInterstitial: called");

        if (mInterstitial == null) {
            LogError("showInterstitial: not initialized!");
            return false;
        }

        // Unlike the precache calls, showing requires a loaded ad; otherwise it returns false and
        // posts nothing.
        if (!mInterstitial.isLoaded()) {
            LogError("showInterstitial: not isLoaded");
            return false;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mInterstitial.show();
                } catch (Exception ex) {
                    LogError("showInterstial failed:", ex);
                }
            }
        });

        return true;
    }

    @Override
    public boolean isRewardedReady() {
        LogDebug("isRewardedReady: called");

        if (mRewarded == null) {
            LogError("isRewardedReady: not initialized!");
            return false;
        }

        return mRewarded.isLoaded();
    }

    @Override
    public boolean precacheRewarded() {
        LogDebug("precacheRewarded: called");

        if (mRewarded == null) {
            LogError("precacheRewarded: not initialized!");
            return false;
        }

        // Same rule as precacheInterstitial: an ad that is loaded or loading returns true without
        // starting another load.
        if (mRewarded.isLoaded()) {
            LogError("precacheRewarded: isLoaded");
            return true;
        }

        if (mRewarded.isLoading()) {
            LogError("precacheRewarded: isLoading");
            return true;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRewarded.precache();
                } catch (Exception ex) {
                    LogError("precacheRewarded failed:", ex);
                }
            }
        });

        return true;
    }

    @Override
    public boolean showRewarded() {
        LogDebug("showRewarded: called");

        if (mRewarded == null) {
            LogError("showRewarded: not initialized!");
            return false;
        }

        if (!mRewarded.isLoaded()) {
            LogError("showRewarded: not isLoaded");
            return false;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRewarded.show();
                } catch (Exception ex) {
                    LogError("showRewarded: failed:", ex);
                }
            }
        });

        return true;
    }


    private void configureSafe(final JSONObject appInfo) throws Exception {
        LogDebug("configure [UIThread]:" + appInfo);

        String appId = appInfo.getString("AppID");
        // MobileAds is initialized only when the app id differs from the last one; on the first
        // call mAppId is null, so equals is false and initialization runs, while repeating
        // configure with the same AppID skips it.
        if (!appId.equals(mAppId)) {
            LogDebug("Performing init - new app id:" + appId + "/" + mAppId);

            mAppId = appId;
            MobileAds.initialize(mContext, mAppId);
        }

        if (appInfo.has("BannerAdID")) {
            // A missing BannerSize leaves the size at 0, which is passed through to
            // Banner.configure.
            int adSize = 0;
            if (appInfo.has("BannerSize")) {
                adSize = appInfo.getInt("BannerSize");
            }

            // An existing banner is reused and reconfigured with the new id; removing BannerAdID
            // from the settings destroys it and clears the field.
            if (mBanner == null) {
                mBanner = new Banner(this);
            }
            mBanner.configure(appInfo.getString("BannerAdID"), adSize);
        }
        else {
            if (mBanner != null) {
                mBanner.destroy();
            }
            mBanner = null;
        }

        // Interstitial and rewarded objects follow the banner pattern: created once, reconfigured
        // on later calls, and set to null when their id key is absent.
        if (appInfo.has("InterstitialAdID")) {
            if (mInterstitial == null) {
                mInterstitial = new Interstitial(this);
            }
            mInterstitial.configure(appInfo.getString("InterstitialAdID"));
        } else {
            // TODO: Destroy
            mInterstitial = null;
        }

        if (appInfo.has("RewardedAdID")) {
            if (mRewarded == null) {
                mRewarded = new Rewarded(this);
            }
            mRewarded.configure(appInfo.getString("RewardedAdID"));
        } else {
            // TODO: Destroy
            mRewarded = null;
        }

        // The list is reset on every configure, so devices from an earlier call are forgotten; a
        // value such as "a|b" splits into the two ids a and b.
        mTestDevices = new String[0];
        if (appInfo.has("TestDevices")) {
            // Device ids are separated by '|'
            mTestDevices = appInfo.getString("TestDevices").split("\\|");
        }

        LogDebug("init AppID:" + mAppId + " Banner:" + mBanner + " Interstitial:" + mInterstitial + " Rewarded:" + mRewarded);
    }

    /**
     * Builds an ad request with one fixed test device id plus the configured ones; it reads
     * mTestDevices, which is set only once configureSafe has run.
     */
    public AdRequest CreateRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        LogDebug("Adding test devices");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB"); // Test device

        for(String device : mTestDevices) {
            builder.addTestDevice(device);
        }

        return builder.build();
    }

    public String GetErrorReason(int errorCode) {
        String errorReason = "";

        // Only three SDK error codes get a specific text; any other code yields "Unknown/Not
        // handled".
        switch (errorCode) {

            case AdRequest.ERROR_CODE_INTERNAL_ERROR:

                errorReason = "Internal error";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:

                errorReason = "Invalid request";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:

                errorReason = "Network Error";
                break;

            default:
                errorReason = "Unknown/Not handled";
                break;
        }

        return errorReason;
    }


    /**
     * Volatile because configureSafe writes these on the main thread while the public methods read
     * them on the calling thread.
     */
    private volatile Banner mBanner;
    private volatile Interstitial mInterstitial;
    private volatile Rewarded mRewarded;
    private String[] mTestDevices;
    /**
     * Last app id passed to MobileAds.initialize; null until the first configure.
     */
    private String mAppId = null;

    /**
     * Gets the name used for the log tag.
     *
     * @return The name to be used in the log tag.
     */
    @Override
    String getLogTag() {
        return "AdsAdmob";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.1";
    }

    @Override
    public String getSDKVersion() {
        // No SDK version is read; the constructor logs this fixed text.
        return "N/A";
    }
}
