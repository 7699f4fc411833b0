// Replacement for the Matomo (Piwik) Android SDK 3.0.3 (org.piwik.sdk), which no registry serves:
// a small working tracker that sends each hit to the configured Matomo server. Only what the
// project calls.
package org.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static Piwik sInstance;

    private final Context mContext;

    private Piwik(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Piwik getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new Piwik(context);
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(this, config);
    }
}
