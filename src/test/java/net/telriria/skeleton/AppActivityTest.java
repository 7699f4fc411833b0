/*
 * Robolectric tests that drive AppActivity through its lifecycle and check what it wires up:
 * full-screen flags, the GL view in the plugin layout, the token service, lifecycle logging,
 * listeners getting back presses and results first, permission results reaching PermissionsBroker,
 * keyboard reports through the NativeGame.Keyboard shadow, and a homescreen shortcut asked for
 * only once. setUp clears NativeGame.calls because that list is static and outlives each test.
 */
package net.telriria.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telriria.skeleton.common.PermissionsBroker;
import net.telriria.skeleton.googleplay.fcm.MyInstanceIDListenerService;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;
import net.telriria.skeleton.plugins.PluginWrapper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowShortcutManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Keyboard.class)
public class AppActivityTest {
    @Before
    public void setUp() {
        NativeGame.calls.clear();
    }

    @Test
    public void startsFullScreenAndPassesTheLifecycleToTheModules() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // before any assertion.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // sActivity is a static set while the activity is created and cleared when it is
        // destroyed, which the teardown below checks.
        assertSame(activity, AppActivity.sActivity);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The first child of the shared main layout must be the GL surface view.
        assertTrue(PluginWrapper.getMainLayout().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // googleplay: play services are there, so the token service starts
        assertEquals(MyInstanceIDListenerService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        controller.pause().stop().destroy();
        assertNull(AppActivity.sActivity);
        // Log lines under this tag must list the lifecycle callbacks from start to destroy in
        // order, one each; onCreate is not among them.
        List<String> chartboost = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) {
            chartboost.add(item.msg);
        }
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), chartboost);
    }

    @Test
    public void backPressAndActivityResultGoToTheListenersFirst() {
        final List<String> seen = new ArrayList<>();
        // Back returns true only while seen has one entry, so the first press is consumed and the
        // second falls through and finishes the activity.
        ActivityMonitor listener = new ActivityMonitor() {
            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                seen.add("result " + requestCode + " " + resultCode);
                return true;
            }

            @Override
            public boolean onBackPressed(Activity activity) {
                seen.add("back");
                return seen.size() == 1;
            }
        };
        // The listener goes on a static manager before the activity is built and is removed in
        // finally, so it cannot reach other tests.
        ActivityLifeCycleManager.addListener(listener);
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            // RESULT_OK is -1, which is why the recorded entry reads "result 12 -1".
            activity.onActivityResult(12, Activity.RESULT_OK, null);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(Arrays.asList("back", "result 12 -1", "back"), seen);
        } finally {
            ActivityLifeCycleManager.removeListener(listener);
        }
    }

    @Test
    public void permissionResultReachesTheBroker() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        final List<Boolean> granted = new ArrayList<>();
        // The broker's request is recorded by the shadow activity, whose request code is then fed
        // back with a grant.
        PermissionsBroker.getInstance().requestWriteInternalStorage(new PermissionsBroker.Callback() {
            @Override
            public void run(boolean success) {
                granted.add(success);
            }
        });
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The callback must run exactly once, with true.
        assertEquals(Arrays.asList(true), granted);
    }

    @Test
    public void keyboardVisibilityIsReportedOncePerChange() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        int width = content.getWidth();
        int height = content.getRootView().getHeight();
        // With root height h the content shrinks to h/2, a gap of h/2, above h/4, so the keyboard
        // counts as visible.
        content.layout(0, 0, width, height / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // A second layout pass at the same size must not report again.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        content.layout(0, 0, width, height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // Back at full height the gap is 0, so hidden is reported, which leaves exactly two
        // records.
        assertEquals(Arrays.asList("keyboard true", "keyboard false"), NativeGame.calls);
    }

    @Test
    public void homescreenShortcutIsRequestedOnce() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // The first call pins one shortcut labelled with the app name.
        activity.installHomescreenShortcut();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("Skeleton", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());

        // the user removes it: a second call does not ask again
        ShadowShortcutManager.reset();
        activity.installHomescreenShortcut();
        // No pinned shortcut after the reset shows the second call made no new request.
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
    }
}
