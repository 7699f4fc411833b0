package net.telriria.skeleton.plugins;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Contract for analytics plugins. PluginType 2 marks this kind; InterfaceIAP uses 3.
 */
public interface AnalyticsInterface {
    int PluginType = 2;
    String getPluginVersion();
    String getSDKVersion();

    /**
     * Keys are plugin-specific. The Firebase plugin ignores them, while Matomo requires "URL" and
     * "ID".
     */
    void configure(JSONObject params);

    /** Use this method to start a session which will be used to bound all the events that occurred
     * in the given time frame.
     * @param sessionName The session name. This needs to be unique per session - uuid is best
     */
    void startSession(String sessionName);

    /**
     * Ends the session begun by startSession.
     */
    void stopSession();

    /**
     * How many milliseconds can go by between 2 onResume to be considered same session.
     */
    void setSessionContinueMillis(int millis);

    /** Enable automatic report of uncaught exceptions
     *
     * @param enabled True to enable
     */
    void setCaptureUncaughtException(boolean enabled);

    /**
     * True if to show all the debug logs
     */
    void setDebugMode(boolean debug);


    /** Use this method to report an error */
    void logError(String id, String description);

    /**
     * Track a particular event with no parameters
     */
    void logEvent(String eventName);
    /**
     * Track a particular event with an optional list of string->string key value pairs
     * @param eventName The event name
     * @param metaData An optional meta data or null
     */
    void logEvent(String eventName, Hashtable<String, String> metaData);

    /** Track a particular screen name
     */
    void trackScreen(String screenName);


    /** This is needed in order to track IAP.
     * @param params A list of key/value pairs for the parameters
     */

    void trackPurchase(JSONObject params);


}
