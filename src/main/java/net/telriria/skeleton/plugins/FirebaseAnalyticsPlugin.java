/*
 * Firebase Analytics adapter that turns reports into Firebase events and screen views. logEvent
 * copies the metadata into a Bundle and posts the send to the main thread. trackScreen also runs
 * on the main thread, and both get a FirebaseAnalytics instance for the current activity there.
 * logError reuses logEvent with a fixed event name. configure, sessions, uncaught-exception
 * capture, purchases and the metadata-less logEvent only log.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

// Google FireBase Analytics

public class FirebaseAnalyticsPlugin extends Plugin implements AnalyticsInterface {
    /**
     * Obtained in the constructor. The reporting methods below get their own instance from the
     * activity instead of reading this field.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsPlugin(Context ctx) {
        super(ctx);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        LogDebug("created with context:"+ctx);
    }

    @Override
    public void configure(JSONObject params) {
        LogDebug("configure (not used):"+params);
    }

    @Override
    public void startSession(String sessionName) {
        try {
            LogDebug("startSession:" + sessionName + " (key ignored)");
        } catch (Exception e) {
            LogError("startSession failed:"+e.getLocalizedMessage());
        }
    }

    @Override
    public void stopSession() {

        LogDebug("stopSession");
    }

    @Override
    public void setSessionContinueMillis(int value) {
        LogDebug("setSessionContinueMillis [not available]:" + value);
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
        try {
            LogDebug("setCaptureUncaughtException:" + enabled +" - not available");
        } catch (Exception e) {
            LogError("setCaptureUncaughtException failed:"+e.getLocalizedMessage());
        }
    }

    @Override
    public void setDebugMode(boolean mode) {
        mDebugMode = mode;
    }

    /**
     * Sent as an "ERROR" event with id and message parameters. Hashtable rejects null values, so a
     * null id or description throws here, is caught and logged, and no event is sent.
     */
    @Override
    public void logError(final String id, final String description) {
        try {
            Hashtable<String, String> fb_params = new Hashtable<String, String>();
            fb_params.put("id", id);
            fb_params.put("message", description);
            logEvent("ERROR", fb_params);
        } catch (Exception e) {
            LogError("logError failed:"+e.getLocalizedMessage());
        }
    }


    @Override
    String getLogTag() {
        return "FirebaseAnalyticsPlugin";
    }

    @Override
    public String getPluginVersion() {
        return "0.1.0";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }

    @Override
    public void logEvent(String eventName) {
        LogDebug("logEvent - not available:"+eventName);
    }


    @Override
    public  void logEvent(final String eventName, final Hashtable<String, String> hash) {
        LogDebug("logEvent: "+ eventName);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = getActivity();
                    Bundle bundle = new Bundle();

                    // A null hash gives an empty iteration, so hash.get is never reached on null
                    // and the event is logged with an empty Bundle.
                    Iterator<String> i = (hash != null ? hash : new Hashtable<String, String>()).keySet().iterator();
                    while (i.hasNext()) {
                        String k = i.next();
                        String v = hash.get(k);
                        bundle.putString(k, v);
                    }

                    FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
                } catch (Exception e) {
                    LogError("logEvent failed:"+e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void trackScreen(final String screenName) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogDebug("trackScreen: "+ screenName);
                    Activity activity = getActivity();
                    // No screen class override is given; only the screen name is set by this call.
                    FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
                } catch (Exception e) {
                    LogError("trackScreen failed:"+e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void trackPurchase(JSONObject params) {
        LogDebug("Not available, IAP are tracked automatically");
    }
}
