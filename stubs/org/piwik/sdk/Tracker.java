// Part of the Matomo SDK replacement: sends each hit, with the Matomo tracking parameters, as a GET
// request to the server's tracking URL, in order, the dispatch interval (ms) after it was tracked.
package org.piwik.sdk;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Tracker {
    private static final String TAG = "PIWIK:Tracker";

    private final Piwik mPiwik;
    private final TrackerConfig mConfig;
    private final OkHttpClient mClient = new OkHttpClient();
    private final ScheduledExecutorService mDispatcher = Executors.newSingleThreadScheduledExecutor();
    private String mUserId;
    /**
     * Defaults to 0, so each hit goes out at once; the Matomo SDK waits two minutes by default.
     */
    private long mDispatchInterval = 0;

    Tracker(Piwik piwik, TrackerConfig config) {
        mPiwik = piwik;
        mConfig = config;
    }

    public Piwik getPiwik() {
        return mPiwik;
    }

    public String getApplicationBaseURL() {
        return "http://" + mPiwik.getContext().getPackageName();
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setDispatchInterval(long dispatchInterval) {
        mDispatchInterval = dispatchInterval;
    }

    public void track(Map<String, String> params) {
        HttpUrl.Builder url = HttpUrl.get(mConfig.mApiUrl).newBuilder()
                .addQueryParameter("idsite", String.valueOf(mConfig.mSiteId))
                .addQueryParameter("rec", "1")
                .addQueryParameter("apiv", "1");
        if (mUserId != null) {
            url.addQueryParameter("uid", mUserId);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        final Request request = new Request.Builder().url(url.build()).build();
        // Each hit is sent alone and a failed one is dropped; a negative interval counts as 0,
        // while the SDK then dispatches only on a manual call.
        mDispatcher.schedule(new Runnable() {
            @Override
            public void run() {
                try (Response response = mClient.newCall(request).execute()) {
                    Log.d(TAG, "dispatched " + request.url() + ": " + response.code());
                } catch (Exception e) {
                    Log.e(TAG, "dispatch failed: " + e);
                }
            }
        }, Math.max(0, mDispatchInterval), TimeUnit.MILLISECONDS);
    }
}
