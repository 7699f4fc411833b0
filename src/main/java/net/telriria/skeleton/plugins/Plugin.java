/*
 * Provides the shared base for plugins. The hosting Activity and a debug flag live in static
 * fields, and log calls go through Util under each subclass's tag. Empty lifecycle callbacks let a
 * subclass override only the events it needs.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.telriria.skeleton.common.Util;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleListener;

/** Base class that all Plugins should extend. */
public abstract class Plugin implements ActivityLifeCycleListener {

    /**
     * Static, so every Plugin instance shares one Activity, and each constructor call replaces it
     * for all plugins.
     */
    protected static Activity mContext;
    /**
     * Also static, so enabling debug on one plugin turns on debug logging for every plugin.
     */
    protected static boolean mDebugMode = false;

    protected Plugin(Context context) {
        // The cast throws ClassCastException unless the context passed in is an Activity.
        this.mContext = (Activity) context;
    }

    public Context getContext() {
        return this.mContext;
    }

    public Activity getActivity() {
        return this.mContext;
    }

    public void LogError(String tag, Exception e) {
        Util.LogException(getLogTag(), tag, e);
    }

    public void LogError(String msg) {
        Util.LogError(getLogTag(), msg);
    }

    public void LogDebug(String msg) {
        if (mDebugMode)
            Util.LogDebug(getLogTag(), msg);
    }

    public void setDebugMode(boolean enabled) {
        // This is logged before the flag changes, so the line only appears when debug mode was
        // already on.
        LogDebug("setDebugMode:" + enabled);
        mDebugMode = enabled;
    }

    /**
     * Package-private, so only subclasses in this package can supply the tag.
     */
    abstract String getLogTag();

    // Default implementations for the ActivityLifeCycleListener interface.
    // Override these to implement the features of the Plugin.

    public void onStart(final Activity activity) {
    }

    public void onResume(final Activity activity) {
    }

    public void onPause(final Activity activity) {
    }

    public void onStop(final Activity activity) {
    }

    public void onDestroy(final Activity activity) {
    }

    public boolean onBackPressed(final Activity activity) {
        // Returning false tells the caller that the event was not handled.
        return false;
    }

    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        return false;

    }
}
