/*
 * Opens the Android share chooser for text, an image and a subject taken from JSON params. share
 * moves to the main thread, builds the intent with ShareCompat.IntentBuilder and starts the
 * chooser with plain startActivity. No activity result comes back, so this plugin never calls
 * ShareWrapper, and any failure is only logged.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;

import java.net.URL;

import net.telriria.skeleton.common.ShareImageFile;

import org.json.JSONObject;

/** Share with the native Android Sharesheet control. */
public class ShareNative extends Plugin implements ShareInterface {
    private static final int REQUEST_CODE = 77541;

    /**
     * Constructor called via reflection that will register the Plugin
     *
     * @param context The Android Activity context
     */
    public ShareNative(final Context context) {
        super(context);
        LogDebug("Plugin created");
    }

    @Override
    public void setDebugMode(final boolean enabled) {
        // Sets the static flag shared by all plugins, without the base class's log line.
        mDebugMode = enabled;
    }

    @Override
    public void configure(final JSONObject params) {
        LogDebug("configure [GLThread] - params (not used): " + params);
    }

    @Override
    public void share(final JSONObject params) {
        LogDebug("share:" + params);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Activity activity = getActivity();
                    String text =
                            params.has("text") ? params.getString("text") : null;
                    // Only validated; a malformed URL aborts the share
                    URL url =
                            params.has("url") ? new URL(params.getString("url")) : null;
                    String subject =
                            params.has("subject") ? params.getString("subject") : null;
                    // The Uri from createUri becomes the EXTRA_STREAM of the shared intent.
                    Uri imageUri =
                            params.has("image") ? ShareImageFile.createUri(activity, params.getString("image")) : null;

                    // Without a subject, use the app's 'share_subject' string resource as the
                    // title of the share chooser.
                    if (TextUtils.isEmpty(subject)) {
                        // getIdentifier returns 0 when the app has no share_subject string, and
                        // getString(0) then throws Resources.NotFoundException, which the catch
                        // below logs.
                        final String packageName = activity.getPackageName();
                        final Resources resources = activity.getResources();
                        subject = activity.getString(
                                resources.getIdentifier("share_subject", "string", packageName));
                    }

                    final Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                            .setType(imageUri != null ? "image/*" : "text/plain")
                            .setSubject(subject)
                            .setStream(imageUri) // Add the image file
                            .setText(text)
                            .createChooserIntent() // Create an explicit Intent to customize the
                            // AppChooser behavior
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Started without a request code, so the outcome of the chooser is not
                    // observed.
                    activity.startActivity(shareIntent);
                    LogDebug("started share");

                } catch (Exception e) {
                    // A malformed url, a failed image Uri or a missing subject resource ends the
                    // share here, with no callback to native code.
                    LogError("share failed:", e);
                }
            }
        });
    }

    @Override
    String getLogTag() {
        return "ShareNative";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.1";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }
}
