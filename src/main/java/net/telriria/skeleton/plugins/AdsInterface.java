/*
 * Contract that every ad provider plugin implements: a debug switch, JSON configuration, banner,
 * interstitial and rewarded operations, and version reporting.
 */
package net.telriria.skeleton.plugins;

import org.json.JSONObject;

/**
 * Inteface to be used with a plugin to handle ads
 */
public interface AdsInterface {

    void setDebugMode(boolean debug);

    void configure(final JSONObject appInfo);

    boolean showBanner(final int pos);

    void hideBanner();

    void destroyBanner();

    boolean isInterstitialReady();

    boolean precacheInterstitial();

    boolean showInterstitial();

    boolean isRewardedReady();

    boolean precacheRewarded();

    boolean showRewarded();

    public String getSDKVersion();

    public String getPluginVersion();

    /**
     * Interface fields are implicitly public, static and final, so every implementer shares this
     * value.
     */
    public static final int PluginType = 1;

}
