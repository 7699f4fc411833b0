// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): only what the project calls.
// The engine and its C++ game are not in this repository; there is no GL thread here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    // the engine would queue this on its GL thread; here it runs on the UI thread
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
