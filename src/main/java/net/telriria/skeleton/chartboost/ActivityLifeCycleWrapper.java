/*
 * Registers a lifecycle listener, once when the class is loaded, that passes the activity's start,
 * resume, pause, stop and destroy events to the Chartboost SDK after the ActivityMonitor default
 * runs, and lets the SDK take the back button.
 */
package net.telriria.skeleton.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;

public class ActivityLifeCycleWrapper
{
    static
    {
        ActivityLifeCycleManager.addListener(new Listener());
    }

    static class Listener extends ActivityMonitor
    {
        @Override
        public void onStart( Activity activity)
        {
            super.onStart(activity);

            Chartboost.onStart(activity);
        }

        @Override
        public void onResume( Activity activity)
        {
            super.onResume(activity);

            Chartboost.onResume(activity);
        }

        @Override
        public void onPause( Activity activity)
        {
            super.onPause(activity);

            Chartboost.onPause(activity);
        }

        @Override
        public void onStop( Activity activity)
        {
            super.onStop(activity);

            Chartboost.onStop(activity);
        }

        @Override
        public void onDestroy( Activity activity)
        {
            super.onDestroy(activity);

            Chartboost.onDestroy(activity);
        }

        @Override
        public boolean onBackPressed( Activity activity)
        {
            // Does not call super; the SDK's answer decides whether AppActivity skips its default
            // back handling.
            return Chartboost.onBackPressed();
        }
    }
}
