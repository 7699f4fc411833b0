/*
 * Shares a link and/or an image through the Facebook app and reports the outcome to native code.
 * share moves to the main thread, parses the JSON params and asks buildFacebookIntent for an
 * ACTION_SEND intent pinned to an installed Facebook activity. A missing app or any exception is
 * reported through ShareWrapper.onShareFailed. Because the constructor registers with
 * ActivityLifeCycleManager, the activity result comes back to onActivityResult, which turns it
 * into a success, cancel or failure callback.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URL;
import java.util.List;

import net.telriria.skeleton.common.ShareImageFile;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;

import org.json.JSONObject;

/** Shares a link and/or an image through the installed Facebook app. */
public class ShareFacebook extends Plugin implements ShareInterface {
    /**
     * Kept distinct from the other share plugins' codes so that onActivityResult claims only the
     * results of its own share.
     */
    private static final int REQUEST_CODE = 77543;
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
    private static final String MIME_TYPE_IMAGE = "image/*";

    /**
     * Constructor called via reflection that will register the Plugin
     *
     * @param context The Android Activity context
     */
    public ShareFacebook(final Context context) {
        super(context);
        // This registration lets the lifecycle manager forward activity results to
        // onActivityResult below.
        ActivityLifeCycleManager.addListener(this);
        LogDebug("Plugin created");
    }

    @Override
    public void setDebugMode(final boolean enabled) {
        // Unlike the base version, this sets the static flag without logging, and the change
        // applies to every plugin.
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
                    final Context context = getContext();
                    URL url =
                            params.has("url") ? new URL(params.getString("url")) : null;
                    Uri imageUri =
                            params.has("image") ? ShareImageFile.createUri(context, params.getString("image")) : null;

                    final Intent intent = buildFacebookIntent(url, imageUri);
                    if (intent == null) {
                        LogError("Facbook app is not installed");
                        ShareWrapper.onShareFailed(ShareFacebook.this, "Facebook app is not installed");
                        return;
                    }

                    // Start for result the activity; the result goes to onActivityResult method
                    getActivity().startActivityForResult(intent, REQUEST_CODE);

                    LogDebug("started share");

                } catch (Exception e) {
                    LogError("share failed:", e);
                    ShareWrapper.onShareFailed(ShareFacebook.this, "Internal error");
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(final Activity activity, final int requestCode,
            int resultCode, final Intent data) {
        LogDebug("onActivityResult: requestCode:" + requestCode + " resultCode:" + resultCode
                + " data:" + data);

        // Returning true marks the result as consumed, and any other request code is left to other
        // listeners by returning false.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ShareWrapper.onShareSuccess(this);
                    break;

                case Activity.RESULT_CANCELED:
                    ShareWrapper.onShareCancelled(this);
                    break;

                default:
                    // Any result code other than OK or CANCELED counts as a failure.
                    ShareWrapper.onShareFailed(this, "Please try again later");
                    break;
            }
            return true;
        }

        return false;
    }

    Intent buildFacebookIntent(final URL url, final Uri image) {

        final Context context = getContext();

        // The read-permission flag lets the receiving app open the content Uri of the shared
        // image.
        final Intent intent = new Intent(Intent.ACTION_SEND).addFlags(
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Put the URL in as the text if any
        if (url != null) {
            intent.putExtra(Intent.EXTRA_TEXT, url.toString());
            intent.setType(MIME_TYPE_PLAIN_TEXT);
        }

        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType(MIME_TYPE_IMAGE);
        }

        intent.putExtra("request_state", true);

        // Check if facebook is installed
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> lAct =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : lAct) {
            // The first resolved activity whose package name begins with the Facebook package name
            // is taken, and the intent is made explicit for it so no chooser appears.
            if (ri.activityInfo.packageName.startsWith(FACEBOOK_PACKAGE_NAME)) {
                intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                return intent;
            }
        }
        // Null tells share that no Facebook activity can handle this intent.
        return null;
    }

    @Override
    String getLogTag() {
        return "ShareFacebook";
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
