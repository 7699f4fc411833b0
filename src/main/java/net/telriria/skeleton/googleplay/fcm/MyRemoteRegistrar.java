package net.telriria.skeleton.googleplay.fcm;

import android.content.Context;
import android.util.Log;

import net.telriria.skeleton.common.GCMStatus;
import net.telriria.skeleton.common.JniUtil;
import net.telriria.skeleton.googleplay.Settings;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the Firebase token to the registration server and records success through GCMStatus, so
 * the same token is not posted again.
 */
public class MyRemoteRegistrar {

    static {
        // Loads the native library before any JniUtil call in this class; it runs once, when the
        // class is first used.
        try {
            // Native library backing the JniUtil calls
            System.loadLibrary("native");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Test the server registration and if it is not done do it now
     *
     * @param context  This should be the service context
     * @param regToken Firebase Token
     */
    public static void registerToken(final Context context, String regToken) {
        // Any exception, including one from the status check, is printed and swallowed; the caller
        // never learns whether registration happened.
        try {
            // Check if already registered
            if (GCMStatus.isRegisteredOnServer(context, regToken)) {
                LogDebug("already registered");
            } else {
                LogDebug("starting async registration");
                sendRegistrationToServer(context, regToken);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Function to send the infomation to the server, runs on
     * the caller's thread.
     *
     * @param context  This should be the service context
     * @param regToken Firebase Token
     */
    private static void sendRegistrationToServer(final Context context, String regToken) {
        // Blocks on network I/O, so it must not be called from the main thread.
        try {
            // For example, app name "App", version "1.2" and OS "9" give "App/1.2 (android 9)".
            String userAgent = JniUtil.jniGetAppName() + "/" + JniUtil.jniGetVersionString() + " (android " + JniUtil.jniGetOSVersion() + ")";
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("app_id", JniUtil.nativeGetAppId())
                    .add("platform", "android")
                    .add("tz", JniUtil.jniGetTimeZoneOffset())
                    .add("hid", JniUtil.jniGetUUID())
                    .add("regid", regToken)
                    .add("pak", JniUtil.jniGetPackageName())
                    .add("ver", JniUtil.jniGetVersionString())
                    .add("build", JniUtil.jniGetBuildNumber())
                    .add("lang", JniUtil.nativeGetLanguage())
                    .build();
            Request request = new Request.Builder()
                    .url(Settings.GCM_REGISTRATION_URL)
                    .header("Accept", Settings.ACCEPT_HEADER_JSON)
                    .header("User-Agent", userAgent)
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            // Only a 2xx response marks the token as registered; any other status leaves it
            // unmarked, so a later call posts it again.
            if (response.isSuccessful()) {
                GCMStatus.setIsRegisteredOnServer(context, regToken);
                LogDebug("Server registration complete");
            } else {
                LogDebug("Server registration failed:" + response.toString());
            }
            // Releases the response body and its connection.
            response.close();
        } catch (Exception e) {
            LogDebug("Error connection to server:" + e);
        }
    }

    // Header for debug logs
    private static void LogDebug(String message) {
        Log.d("MyRemoteRegistrar", message);
    }
}
