/*
 * Caches the most recently created activity for code in this package, through a lifecycle listener
 * registered when the class is first loaded.
 */
package net.telriria.skeleton.common;

import android.app.Activity;
import android.os.Bundle;

import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;

public class ActivityLifeCycleWrapper
{
    // cached activity
    private static Activity sActivity = null;

    static
    {
        ActivityLifeCycleManager.addListener(new Listener());
    }

    static Activity getActivity()
    {
        // Null until some activity's onCreate reaches the listener; the shown code sets it only
        // there and never clears it.
        return sActivity;
    }

    static class Listener extends ActivityMonitor
    {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState)
        {
            // cache activity (when they are already available)
            sActivity = activity;
        }
    }
}
