package net.telriria.skeleton.plugins;

import java.util.Hashtable;

/** Base interface that all SignOn plugins must implement. */
public interface SignOnInterface {
    /**
     * Differs from ShareInterface.PluginType (5). Unlike share plugins, configure here takes a
     * Hashtable of string pairs, not a JSONObject. Implementations are created via reflection, and
     * login results reach native code through SignOnWrapper.
     */
    public static final int PluginType = 4;

    /**
     * Sets the debug mode for the native Android layer
     *
     * @param enabled true if we want the logs to be output into Android.log, false otherwise
     */
    void setDebugMode(boolean enabled);

    /**
     * Can be used to send custom configuration parameters to the native Android layer after the
     * SignOn class is created via reflection
     *
     * @param params key/value configuration parameters
     */
    void configure(Hashtable<String, String> params);

    /**
     * Returns true if the user is logged in.
     * 
     * @return true if the user is logged in, false otherwise.
     */
    boolean isLoggedIn();

    /** Logs the user into their account and displays login screen if necessary. */
    void login();

    /** Logs the user out. */
    void logout();

    /**
     * Returns the account access token to be used in subsequent backend API calls.
     * 
     * @return the account access token to be used in subsequent backend API calls.
     */
    String getAccessToken();

    /** @return the version of the native Android Plugin / C++ wrapper */
    String getPluginVersion();

    /** @return the version of the native Android SDK */
    String getSDKVersion();
}
