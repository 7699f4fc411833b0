/*
 * Watches the activity's content view on each global layout pass and decides whether the soft
 * keyboard is open from how much shorter the content is than the root view. Only a change from the
 * last state is sent to the native side through nativeSet. init looks the content view up once, so
 * it needs an activity whose content frame already exists.
 */
package net.telriria.skeleton.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells the game when the soft keyboard shows or hides. */
public class KeyboardVisibilityListener {
    private static final String TAG = "KeyboardVisibilityListener";

    public static void init(Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mVisible = false;

            @Override
            public void onGlobalLayout() {
                // the keyboard shrinks the content below the window's height
                int windowHeight = content.getRootView().getHeight();
                // Example: root 2000 px and content 1200 px give a gap of 800, above 500, so
                // visible; content 1600 gives a gap of 400, so hidden.
                boolean visible = windowHeight - content.getHeight() > windowHeight / 4;
                if (visible == mVisible) {
                    return;
                }
                mVisible = visible;
                Util.LogDebug(TAG, "keyboard visible:" + visible);
                try {
                    nativeSet(visible);
                } catch (UnsatisfiedLinkError e) {
                    Log.e(TAG, "cannot call the native method:" + e.getLocalizedMessage());
                }
            }
        });
    }

    static native void nativeSet(boolean visible);
}
