/*
 * Broadcasts activity lifecycle events to a static, ordered set of listeners, which other classes
 * register from their own code, such as a static initializer. Each event method walks the set in
 * registration order and calls the matching listener method. onActivityResult and onBackPressed
 * stop at the first listener that returns true. Exceptions are caught and logged instead of
 * reaching the calling activity.
 */
package net.telriria.skeleton.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityLifeCycleManager {
    private final static String TAG = "ActivityLifeCycleManager";
    /**
     * Adding a listener that is already in the set changes nothing, since the set holds each
     * listener once, as decided by its equals method.
     */
    public static void addListener(ActivityLifeCycleListener listener) {
        try {
            sListeners.add(listener);
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    public static void removeListener(ActivityLifeCycleListener listener) {
        try {
            sListeners.remove(listener);
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    /**
     * The try surrounds the whole loop, so an exception from one listener is logged and the
     * listeners after it are skipped for this event; every broadcast method below follows the same
     * pattern.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                listener.onCreate(activity, savedInstanceState);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    public static void onDestroy(Activity activity) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                listener.onDestroy(activity);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    public static void onStart(Activity activity) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                listener.onStart(activity);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    public static void onStop(Activity activity) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                listener.onStop(activity);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    public static void onResume(Activity activity) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                listener.onResume(activity);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    public static void onPause(Activity activity) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                listener.onPause(activity);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    /**
     * Returns true as soon as one listener handles the result, and false when no listener claims
     * it, when the set is empty, or when a listener throws before any returns true.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                if(listener.onActivityResult(activity, requestCode, resultCode, data))
                    return true;
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
        return false;
    }

    public static boolean onBackPressed(Activity activity) {
        try {
            for(ActivityLifeCycleListener listener : sListeners) {
                if(listener.onBackPressed(activity))
                    return true;
            }
        }
        catch(Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
        return false;
    }

    /**
     * LinkedHashSet keeps insertion order, which fixes the order listeners are called in. Changing
     * the set from inside a callback makes the running loop throw, which ends that dispatch and is
     * logged.
     */
    protected static Set<ActivityLifeCycleListener> sListeners = new LinkedHashSet<ActivityLifeCycleListener>();
}
