/*
 * Listener base whose methods do nothing; subclasses override only the callbacks they need.
 */
package net.telriria.skeleton.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Base for the listeners: does nothing until a method is overridden. */
public class ActivityMonitor implements ActivityLifeCycleListener {
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * The boolean results say whether the listener handled the event; with false, as here, the
     * activity's own handling goes ahead, as the back-press test shows.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean onBackPressed(Activity activity) {
        return false;
    }
}
