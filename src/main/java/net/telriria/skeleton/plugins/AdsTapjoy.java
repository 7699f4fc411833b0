/*
 * Ad provider that takes every AdsInterface call without showing any ad. configure only logs the
 * settings it receives, and the banner calls only log. Each boolean method returns false, so
 * callers never find an ad ready, cached or shown.
 */
package net.telriria.skeleton.plugins;

import android.content.Context;

import org.json.JSONObject;

public class AdsTapjoy extends Plugin implements AdsInterface {

    public AdsTapjoy(Context context) {
        super(context);

        LogDebug("Plugin created");
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    @Override
    public void configure(final JSONObject appInfo) {
        LogDebug("configure [GLThread]:" + appInfo);
    }

    @Override
    public boolean showBanner(int pos) {
        // False tells the caller no banner was shown at this position.
        LogDebug("showBanner: called; pos:" + pos);

        return false;
    }

    @Override
    public void hideBanner() {
        LogDebug("hideBanner: called");
    }

    @Override
    public void destroyBanner() {
        LogDebug("destroyBanner: called");
    }

    @Override
    public boolean isInterstitialReady() {
        // The readiness checks always answer false, so callers that check before showing never
        // reach the show calls.
        LogDebug("isInterstitialReady: called");

        return false;
    }

    @Override
    public boolean precacheInterstitial() {
        LogDebug("precacheInterstitial: called");

        // A false precache result means no load was started.
        return false;
    }

    @Override
    public boolean showInterstitial() {
        LogDebug("showInterstitial: called");

        return false;
    }

    @Override
    public boolean isRewardedReady() {
        LogDebug("isRewardedReady: called");

        return false;
    }

    @Override
    public boolean precacheRewarded() {
        LogDebug("precacheRewarded: called");

        return false;
    }

    @Override
    public boolean showRewarded() {
        // showRewarded returns false without logging, unlike the other ad calls here.
        return false;
    }

    /**
     * Gets the name used for the log tag.
     *
     * @return The name to be used in the log tag.
     */
    @Override
    String getLogTag() {
        return "AdsTapjoy";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.1";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }
}
