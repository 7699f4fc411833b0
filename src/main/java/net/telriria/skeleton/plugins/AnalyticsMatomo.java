/*
 * Matomo analytics adapter whose tracker is built by configure from the URL and ID in params.
 * configure and every reporting call post their work to the main thread and log any exception
 * instead of throwing. mTracker is set inside configure's posted Runnable and read by the later
 * Runnables, so reports made before configure has run see a null tracker. Session,
 * uncaught-exception and metadata-less logEvent calls only write a debug line.
 */
package net.telriria.skeleton.plugins;

import android.content.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import net.telriria.skeleton.common.JniUtil;

import org.json.JSONObject;
import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.extra.EcommerceItems;
import org.piwik.sdk.extra.TrackHelper;

/** Matomo SDK 3.0.3
 *
 */
public class AnalyticsMatomo extends Plugin implements AnalyticsInterface {

    /**
     * Null until configure's Runnable succeeds, and replaced by a new tracker on every later
     * successful configure.
     */
    private Tracker mTracker;

    public AnalyticsMatomo(Context context) {
        super(context);
        LogDebug("Plugin created");
    }

    /**
     * Throws an unchecked exception instead of returning null when configure has not yet
     * completed.
     */
    public Tracker getTracker() {
        if (mTracker == null) {
            throw new RuntimeException("Tracker not configured - make sure that you call configure first");
        }
        return mTracker;
    }

    @Override
    public String getPluginVersion() {
        return "1.0.1";
    }

    @Override
    public String getSDKVersion() {
        return "3.0.3";
    }

    @Override
    String getLogTag() {
        return "AnalyticsMatomo";
    }

    @Override
    public void configure(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogDebug("configure:" + params);
                    // getString and getInt throw for missing or mistyped keys. That lands in the
                    // catch and leaves mTracker unchanged.
                    TrackerConfig matomoConfig = TrackerConfig.createDefault(params.getString("URL"), params.getInt("ID"));
                    mTracker = Piwik.getInstance(getContext()).newTracker(matomoConfig);
                    mTracker.setUserId(JniUtil.jniGetUUID()); // matomo uses this to differentiate the users
                    mTracker.setDispatchInterval(30);         // SEC between events/commands reports

                    // Sends one download event each time configure succeeds, right after the
                    // tracker is set up.
                    TrackHelper.track().download().with(mTracker);
                } catch (Exception e) {
                    LogError("configure:" + e.getLocalizedMessage());
                }
            }
        });
    }


    @Override
    public void startSession(String sessionName) {
        LogDebug("startSession: [" + sessionName + "] (ignored)");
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
    public void setCaptureUncaughtException(boolean value) {
        LogDebug("setCaptureUncaughtException:" + value + " - not available");
    }

    @Override
    public void setDebugMode(boolean mode) {
        mDebugMode = mode;
    }

    @Override
    public void logError(final String id, final String description) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogDebug("logError: " + id);
                    TrackHelper.track().exception(new Exception(id)).description(description).fatal(false).with(mTracker);
                } catch (Exception e) {
                    LogError("logError failed:" + e.getLocalizedMessage());
                }
            }
        });
    }


    @Override
    public void logEvent(String eventName) {
        LogDebug("logEvent - not available:" + eventName);
    }

    @Override
    public void logEvent(final String eventName, final Hashtable<String, String> hash) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogDebug("logEvent: " + eventName);
                    TrackHelper.Screen sc = TrackHelper.track().screen(eventName).title(eventName);
                    // A null hash is replaced by an empty table, so the event is sent as a bare
                    // screen view titled with eventName.
                    Iterator<Map.Entry<String,String>> iter = (hash != null ? hash : new Hashtable<String, String>()).entrySet().iterator();
                    // Custom variable slots are numbered from 1 in Hashtable iteration order,
                    // which is unspecified. For example, two entries fill slots 1 and 2 in
                    // whatever order the table yields them.
                    int count = 1;
                    while (iter.hasNext()) {
                        Map.Entry<String, String> item = iter.next();
                        sc = sc.variable(count, item.getKey(), item.getValue());
                        count += 1;
                    }
                    sc.with(mTracker);
                } catch (Exception e) {
                    LogError("logEvent failed:" + e.getLocalizedMessage());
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
                    LogDebug("trackScreen: " + screenName);
                    // Every screen is reported on path "/" and is told apart only by its title.
                    TrackHelper.track().screen("/").title(screenName).with(mTracker);
                } catch (Exception e) {
                    LogError("trackScreen failed:" + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void trackPurchase(final JSONObject json) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // sku, tid, currency and total must all be present. A missing key throws
                    // JSONException and nothing is sent.
                    String sku = json.getString("sku");
                    String tid = json.getString("tid");
                    // required field, value is not used
                    json.getString("currency");

                    // total is read as an int and used both as the single item's price and as the
                    // order total. For example, total 299 gives one item at 299 and an order of
                    // 299.
                    int iPrice = json.getInt("total");


                    EcommerceItems items = new EcommerceItems();
                    items.addItem(new EcommerceItems.Item(sku)
                            .price(iPrice)
                            .quantity(1));

                    TrackHelper.track().order(tid, iPrice).items(items).with(mTracker);
                } catch (Exception e) {
                    LogError("trackScreen failed:" + e.getLocalizedMessage());
                }
            }
        });
    }


}
