/*
 * Opens an app's store page, choosing the store URLs from the installer package name. openRateURL
 * posts the work to the UI thread of the current Cocos2dxActivity. There the store app's own URL
 * scheme is tried first, with the web page as fallback when no activity handles it. Any failure
 * inside that task is logged and not thrown.
 */
package net.telriria.skeleton.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AndroidMarket
{
    private static final String TAG = "AndroidMarket";

    private static final String INSTALLER_AMAZON = "com.amazon.venezia";
    private static final String INSTALLER_GOOGLE = "com.android.vending";

    private static final String MARKET_AMAZON_URL = "amzn://apps/android?p=";
    public static final String MARKET_GOOGLE_URL = "market://details?id=";

    public static final String MARKET_SAMSUNG_URL = "samsungapps://ProductDetail/";

    private static final String WEB_AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?p=";
    public static final String WEB_GOOGLE_URL = "http://play.google.com/store/apps/details?id=";

    public static final String WEB_SAMSUNG_URL = "http://www.samsungapps.com/appquery/appDetail.as?appId=";

    private static Context getContext() {
        return getCocosActivity();
    }

    private static Cocos2dxActivity getCocosActivity() {
        // The cast is needed because runOnUiThread is an Activity method.
        return (Cocos2dxActivity) Cocos2dxActivity.getContext();
    }

    private static void openOnAndroidMarket(Context context, String packageName, String marketUrl
        , String webUrl)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Calling equalsIgnoreCase on the constants tolerates a null installerPackage; null or an
     * unmatched installer takes the last branch.
     */
    public static void openRateURL(final String installerPackage, final String packageName)
    {
        // NOTE: when using Samsung Apps, use installerPackage=null so the default if always used

        AndroidMarket.getCocosActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Failures are caught inside run because it executes later on the UI thread, where
                // the caller cannot see them.
                try
                {
                    Context context = getContext();

                    if (INSTALLER_AMAZON.equalsIgnoreCase(installerPackage))
                    {
                        Util.LogDebug(TAG, "openRateURL: amazon");
                        openOnAndroidMarket(context, packageName, MARKET_AMAZON_URL, WEB_AMAZON_URL);
                    } else if (INSTALLER_GOOGLE.equalsIgnoreCase(installerPackage))
                    {
                        Util.LogDebug(TAG, "openRateURL: google");
                        openOnAndroidMarket(context, packageName, MARKET_GOOGLE_URL, WEB_GOOGLE_URL);
                    } else
                    {
                        Util.LogDebug(TAG, "openRateURL: google [default]");
                        openOnAndroidMarket(context, packageName, MARKET_GOOGLE_URL, WEB_GOOGLE_URL);
                    }
                } catch( Exception e)
                {
                    Util.LogError(TAG, "openRateURL failed: " + e.getMessage());
                }
            }
        });
    }
}
