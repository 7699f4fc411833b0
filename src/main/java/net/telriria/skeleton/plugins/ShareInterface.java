package net.telriria.skeleton.plugins;

import org.json.JSONObject;

/** Base configuration interface that all ShareXXX plugins must implement. */
public interface ShareInterface {
    /**
     * Differs from SignOnInterface.PluginType (4). Implementations are built via reflection and
     * must have a public constructor taking a Context.
     */
    int PluginType = 5;

    /**
     * Sets the debug mode for the native Android layer
     *
     * @param enabled true if we want the logs to be output into Android.log, false otherwise
     */
    void setDebugMode(final boolean enabled);

    /**
     * Can be used to send custom configuration parameters to the native Android layer after the
     * ShareXXX class is created via reflection
     *
     * @param params key/value configuration parameters
     */
    void configure(final JSONObject params);

    /**
     * Shares the text/image/link to the selected social network name.
     *
     * @param params contains the parameters to be passed to the sharing API, e.g.: text take a
     *        selfie and post it to facebook
     */
    void share(final JSONObject params);

    /** @return the version of the native Android Plugin / C++ wrapper */
    String getPluginVersion();

    /** @return the version of the native Android SDK */
    String getSDKVersion();
}
