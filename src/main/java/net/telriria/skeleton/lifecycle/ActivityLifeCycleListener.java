/*
 * Callback set for activity lifecycle events that ActivityLifeCycleManager forwards to each
 * registered listener.
 */
package net.telriria.skeleton.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifeCycleListener {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Returning true marks the event as handled and stops the manager from passing it on.
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean onBackPressed(Activity activity);
}
