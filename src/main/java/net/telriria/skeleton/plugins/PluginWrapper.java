/*
 * Holds static state the plugins share: the activity set by init, the layout set by setMainLayout,
 * and a main-thread handler. runOnGLThread uses the stored activity, so init must run first, with
 * a Cocos2dxActivity, or the cast fails.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/** Gives the plugins the activity's layout and its two threads. */
public class PluginWrapper {
    private static Cocos2dxActivity sActivity;
    private static RelativeLayout sMainLayout;
    /**
     * Built on the main looper, so runnables posted from any thread run on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity activity) {
        sActivity = (Cocos2dxActivity) activity;
    }

    public static void setMainLayout(RelativeLayout layout) {
        sMainLayout = layout;
    }

    public static RelativeLayout getMainLayout() {
        return sMainLayout;
    }

    public static void runOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }
}
