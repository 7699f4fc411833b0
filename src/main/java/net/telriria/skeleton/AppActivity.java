/*
 * Hosts the Cocos2d-x game view as the app's activity and forwards each Android lifecycle callback
 * to ActivityLifeCycleManager, which passes it on to registered listeners. The static initializer
 * loads plugin wrapper classes by name so that their static blocks register those listeners before
 * any callback fires. onCreate publishes the instance in sActivity, sets window flags before the
 * base class builds its view, then notifies listeners, initializes PluginWrapper and starts
 * keyboard tracking. setContentView wraps the GL view in a RelativeLayout that plugins share.
 * installHomescreenShortcut adds a launcher shortcut, remembering in a preference flag that it did
 * so.
 */
package net.telriria.skeleton;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.telriria.skeleton.common.KeyboardVisibilityListener;
import net.telriria.skeleton.common.PermissionsBroker;
import net.telriria.skeleton.common.Util;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.plugins.PluginWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity
{
    /**
     * Log tag for Util calls, taken from android.app.Activity's simple name rather than this
     * class.
     */
    private static final String TAG = Activity.class.getSimpleName();

    /**
     * Holds the running instance for static callers; it is set in onCreate and cleared in
     * onDestroy, so it is null before creation and after destruction.
     */
    public static AppActivity sActivity = null;

    @Override
    protected void attachBaseContext(Context base)
    {
        // MultiDex.install must run once the base context is attached so that classes in secondary
        // dex files can be loaded afterwards.
        super.attachBaseContext(base);

        // allow multidex support
        MultiDex.install(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    // this is statically loading any java classes we need (for usage with cocos plugin)
    static
    {
        // Class.forName initializes each class and so runs its static block, where a wrapper
        // registers its listener. A wrapper that is not packaged is only logged, so this list may
        // name optional plugins.
        loadClass("net.telriria.skeleton.fabricio.ActivityLifeCycleWrapper"); // fabric
        loadClass("net.telriria.skeleton.facebook.ActivityLifeCycleWrapper"); // facebook
        loadClass("net.telriria.skeleton.gamecenter.ActivityLifeCycleWrapper"); // gamecenter
        loadClass("net.telriria.skeleton.googleplay.ActivityLifeCycleWrapper"); // googleplay
        loadClass("net.telriria.skeleton.imagepicker.ActivityLifeCycleWrapper"); // imagepicker
        loadClass("net.telriria.skeleton.sdkbox.ActivityLifeCycleWrapper"); // sdkbox
        loadClass("net.telriria.skeleton.share.ActivityLifeCycleWrapper"); // share
        loadClass("net.telriria.skeleton.chartboost.ActivityLifeCycleWrapper"); // chartboost
    }

    /**
     * Does not throw on Exception: a missing class logs its name as an error, and any other
     * Exception is logged through LogException.
     */
    private static void loadClass(String className)
    {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            Util.LogError("loadClass - not found:", className);
        }catch( Exception e)
        {
            Util.LogException(TAG, e);
        }
    }

    // ---------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sActivity = this;

        // requestWindowFeature has to precede content creation, so the title and fullscreen
        // settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // notify activity event
        ActivityLifeCycleManager.onCreate(this, savedInstanceState);

        // init plugin
        PluginWrapper.init(this);

        //make sure that when the screen is on it stays on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // listen to keyboard visibility
        KeyboardVisibilityListener.init(this);
    }

    @Override
    protected void onDestroy()
    {
        // notify activity event
        ActivityLifeCycleManager.onDestroy(this);

        // Listeners hear about destruction before the base class tears down, and sActivity is
        // cleared only after both have run.
        super.onDestroy();

        sActivity = null;
    }

    @Override
    public void setContentView(View view) {
        // add the cocos view (with opengl)
        RelativeLayout layout = new RelativeLayout(this);
        // The passed view is the layout's first child, so views added to this layout later are
        // drawn on top of it.
        layout.addView(view);

        // give plugins access to it
        PluginWrapper.setMainLayout(layout);

        // pass it to cocos
        super.setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Util.LogDebug(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);

        // The manager's boolean result is ignored; nothing more happens here whichever way it
        // goes.
        if( ActivityLifeCycleManager.onActivityResult(this, requestCode, resultCode, data)) {}
    }

    @Override
    protected void onStart()
    {
        // As in onStop, onResume and onPause, the base class runs first and listeners are notified
        // after it.
        super.onStart();

        // notify activity event
        ActivityLifeCycleManager.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // notify activity event
        ActivityLifeCycleManager.onStop(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // notify activity event
        ActivityLifeCycleManager.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // notify activity event
        ActivityLifeCycleManager.onPause(this);
    }

    @Override
    public void onBackPressed()
    {
        // A true result means a listener consumed the press; only when it is false does the
        // default back handling run.
        if( ActivityLifeCycleManager.onBackPressed(this)) {}
        else
            super.onBackPressed();
    }

    /**
     * Permission results go to PermissionsBroker alone, not to the lifecycle listeners.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // notify the permission broker
        PermissionsBroker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // only logs that a new intent arrived
        Util.LogDebug(TAG,
                "A message was sent to this app while it was in the background.");
    }

    // install shortcut to homescreen (if not already installed)
    void installHomescreenShortcut()
    {
        try
        {
            Util.LogDebug(TAG, "install shortcut - start");
            Context context = getApplicationContext();

            // check if we already created install the shortcut
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The flag is written only at the end of the try block, so an early return for a
            // missing resource or an exception leaves it unset and a later call tries again.
            if( prefs.getBoolean("AppShortcutCreated", false)) {
                // already installed
                return;
            }

            // get the info
            String packageName = context.getPackageName();

            Resources resources = context.getResources();
            // getIdentifier returns 0 when no resource with that name and type exists in the
            // package.
            int resAppName = resources.getIdentifier("app_name", "string", packageName);
            if (resAppName == 0) {
                Util.LogError("installHomescreenShortcut", "Cannot get the app id");
                return;
            }
            String appName = (String) resources.getText(resAppName);

            int iconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
            if (iconId == 0)
            {
                Util.LogError("installHomescreenShortcut", "Cannot get the icon id");
                return;
            }

            // Below API level 26 the launcher install broadcast is used; from 26 on,
            // ShortcutManager's pin request is used.
            if(android.os.Build.VERSION.SDK_INT < 26) {
                Util.LogDebug(TAG, "install shortcut - pre oreo");

                // Both branches build the same target: this activity opened with ACTION_MAIN.
                Intent shortcutIntent = new Intent(context, AppActivity.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.putExtra("duplicate", false);

                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // Sets the name of the shortcut
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                // Sets the shortcut icon
                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, iconId);

                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                // Disallows duplicate shortcuts
                intent.putExtra("duplicate", false);
                // Launchers that handle this action create the shortcut; the sender gets no
                // answer, so the flag below is set either way.
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                context.sendBroadcast(intent);
            }
            else
            {
                Util.LogDebug(TAG, "install shortcut - post oreo");

                android.content.pm.ShortcutManager shortcutManager = context.getSystemService(android.content.pm.ShortcutManager.class);
                // When pinning is not supported no request is made, yet the flag is still set
                // below, so later calls skip the attempt.
                if (shortcutManager.isRequestPinShortcutSupported())
                {
                    Intent shortcutIntent = new Intent(context, AppActivity.class);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    shortcutIntent.putExtra("duplicate", false);

                    // The fixed id makes repeated requests refer to the same pinned shortcut.
                    android.content.pm.ShortcutInfo pinShortcutInfo = new android.content.pm.ShortcutInfo.Builder(context, "pinned-shortcut")
                            .setIcon(Icon.createWithResource(context, iconId))
                            .setIntent(shortcutIntent)
                            .setShortLabel(appName)
                            .build();
                    // The system shows its own confirmation and sends the broadcast built from
                    // createShortcutResultIntent back through this PendingIntent when the shortcut
                    // is pinned.
                    shortcutManager.requestPinShortcut(pinShortcutInfo, PendingIntent.getBroadcast(context, 0, shortcutManager.createShortcutResultIntent(pinShortcutInfo), 0).getIntentSender());
                }
            }

            // Update shared preferences
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("AppShortcutCreated", true);
            // commit writes synchronously and returns a success flag, which is not checked.
            edit.commit();
        }catch (Exception e)
        {
            Util.LogException(TAG, e);
        }
    }
}
