/*
 * Places ad views on screen and forwards ad events to native code. One addAdView overload attaches
 * the view to the RelativeLayout returned by PluginWrapper.getMainLayout; the other adds the view
 * as its own panel window through a given WindowManager. Both overloads read the same POS_
 * constants. The callbacks turn the reporting adapter's class into a slash-separated name and pass
 * it, with a code or a point count, to a native method inside a Runnable handed to
 * PluginWrapper.runOnGLThread. The numeric codes reach native code unchanged, so changing a value
 * changes what the native side receives.
 */
package net.telriria.skeleton.plugins;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.telriria.skeleton.common.Util;

public class AdsWrapper {
    private static final String TAG = AdsWrapper.class.getSimpleName();
    /**
     * Placement codes accepted by both addAdView overloads. Any other value means bottom in the
     * layout overload but sets no gravity in the window overload.
     */
    public static final int POS_CENTER = 0;
    public static final int POS_TOP = 1;
    public static final int POS_TOP_LEFT = 2;
    public static final int POS_TOP_RIGHT = 3;
    public static final int POS_BOTTOM = 4;
    public static final int POS_BOTTOM_LEFT = 5;
    public static final int POS_BOTTOM_RIGHT = 6;

    /**
     * Event codes passed as curCode to onAdsResult. The tens digit groups them by ad format (1
     * banner, 2 interstitial, 3 rewarded) and the units digit gives the event, with 39 for a
     * granted reward.
     */
    public static final int BANNER_LOADED = 11;
    public static final int BANNER_LOAD_FAILED = 12;
    public static final int INTERSTITIAL_LOADED = 21;
    public static final int INTERSTITIAL_LOAD_FAILED = 22;
    public static final int INTERSTITIAL_SHOWN = 23;
    public static final int INTERSTITIAL_CLOSED = 24;
    public static final int REWARDED_LOADED = 31;
    public static final int REWARDED_LOAD_FAILED = 32;
    public static final int REWARDED_SHOWN = 33;
    public static final int REWARDED_CLOSED = 34;
    public static final int REWARD_RECEIVED = 39;

    /**
     * Adds the view full-width and content-high to the main layout. If no main layout is set, it
     * logs and returns without attaching the view.
     */
    public static void addAdView(View adView, int pos) {
        RelativeLayout mainLayout = PluginWrapper.getMainLayout(); // Get Main Layout
        if (mainLayout == null) {
            Log.e(TAG, "mainLayout not set when adding the add");
            return;
        }

        RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (pos) {
            case POS_TOP:
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case POS_TOP_RIGHT:
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case POS_TOP_LEFT:
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case POS_BOTTOM_LEFT:
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case POS_BOTTOM_RIGHT:
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case POS_CENTER:
                adLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            // POS_BOTTOM has no case of its own and lands here along with any unknown code, so pos
            // 4 and pos 99 both align to the parent bottom.
            default: // bottom
                adLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        mainLayout.addView(adView, adLayoutParam);
    }

    // Adds the banner as a separate window instead of into the main layout
    public static void addAdView(WindowManager wm, View adView, int pos) {
        // The panel window is sized to the ad's own content and is not focusable, so key input
        // keeps going to the window underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.horizontalMargin = 0;

        // There is no default branch here, unlike the layout overload, so a code outside
        // POS_CENTER..POS_BOTTOM_RIGHT leaves gravity as the LayoutParams constructor set it.
        switch (pos) {
            case POS_TOP:
                lp.gravity = Gravity.TOP;
                break;
            case POS_TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case POS_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POS_BOTTOM:
                lp.gravity = Gravity.BOTTOM;
                break;
            case POS_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POS_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case POS_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
        }
        wm.addView(adView, lp);
    }

    // The adapter is passed to native code as a slash-separated class name string
    public static void onAdsResult(final AdsInterface adapter,
                                   final int curCode, final String curMsg) {
        // The name is computed on the calling thread before the hand-off. For example,
        // net.telriria.skeleton.plugins.AmazonAds becomes net/telriria/skeleton/plugins/AmazonAds,
        // the form the native side receives.
        final String className = adapter.getClass().getName().replace('.', '/');
        Util.LogDebug(TAG, "onAdsResult adapter: " + className + " code:" + curCode + " msg:" + curMsg);
        // The native callback runs inside the Runnable given to runOnGLThread, not directly on the
        // thread that reported the ad event.
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnAdsResult(className, curCode, curMsg);
            }
        });
    }

    /**
     * Same hand-off as onAdsResult, except the class name is built inside the Runnable, so
     * curAdapter is only dereferenced when the Runnable runs and a null adapter fails there rather
     * than in the caller.
     */
    public static void onPlayerGetPoints(final AdsInterface curAdapter, final int curPoints) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnPlayerGetPoints(curAdapter.getClass().getName().replace('.', '/'), curPoints);
            }
        });
    }

    /**
     * The adapter argument is the slash-separated class name and code is one of the event
     * constants above.
     */
    private static native void nativeOnAdsResult(String adapter, int code, String msg);

    private static native void nativeOnPlayerGetPoints(String adapter, int curPoints);
}
