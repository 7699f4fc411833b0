/*
 * Hooks push messaging setup into the activity lifecycle: loading the outer class runs its static
 * block, which registers a Listener with ActivityLifeCycleManager. On each activity creation the
 * listener initializes Firebase and posts the current token to the registration server on a
 * background thread. On a fresh launch it also checks Google Play services before starting the
 * token listener service, and that start is routed through onActivityResult with the listener's
 * own request code.
 */
package net.telriria.skeleton.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import net.telriria.skeleton.googleplay.fcm.MyInstanceIDListenerService;
import net.telriria.skeleton.googleplay.fcm.MyRemoteRegistrar;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;

public class ActivityLifeCycleWrapper {
    static class Listener extends ActivityMonitor {
        private static final String TAG = "GooglePlayServicesWrapper";

        private static final int REQUEST_GOOGLE_PLAY_SERVICES = 3674;

        @Override
        public void onCreate(final Activity activity, Bundle savedInstanceState) {
            FirebaseApp.initializeApp(activity);
            // The token lookup and the network post run off the main thread; registerToken skips
            // the post when the token is already recorded as registered.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MyRemoteRegistrar.registerToken(activity,FirebaseInstanceId.getInstance().getToken());
                    return null;
                }
            }.execute();
            // A non-null bundle means the activity is being recreated, so the service start
            // happens only on a first creation.
            if (savedInstanceState == null) {
                startRegistrationService(activity);
            }
        }

        @Override
        public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        activity.startService(new Intent(activity, MyInstanceIDListenerService.class));
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString(), ex);
                    }
                }
                // Returning true for this request code, whatever the result, stops the manager
                // from offering it to later listeners.
                return true;
            }
            return false;
        }

        private void startRegistrationService(Activity activity) {
            try {
                GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                int result = apiAvailability.isGooglePlayServicesAvailable(activity);
                if (result != ConnectionResult.SUCCESS) {
                    // google play services isn't available
                    Log.e(TAG, "startRegistrationService failed:" + apiAvailability.getErrorString(result));
                    return;
                }
                // Reuses the result handler with RESULT_OK and no Intent, so the service start
                // shares one path with a real activity result.
                onActivityResult(activity, REQUEST_GOOGLE_PLAY_SERVICES, Activity.RESULT_OK, null);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        }
    }

    static {
        ActivityLifeCycleManager.addListener(new Listener());
    }
}
