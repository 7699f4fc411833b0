/*
 * Robolectric tests of JniUtil's static bridge methods and the helpers behind them. They cover app
 * and device facts, the stored device UUID, network state and ConnectionDetector broadcasts,
 * resource strings, the rate dialog, store and web links, email, saving images to the gallery
 * under the storage permission, and local notifications through AlarmManager. Native callbacks go
 * to the Jni and Connection shadows and are read back from NativeGame.calls. Each test starts from
 * a fresh AppActivity whose startup intents are cleared, so nextStarted returns only the intents
 * the test itself started.
 */
package net.telriria.skeleton.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.UUID;

import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.Jni.class, NativeGame.Connection.class})
public class JniUtilTest {
    private AppActivity activity;
    private Application app;

    @Before
    public void setUp() {
        NativeGame.calls.clear();
        // the push registration that create starts reads the device id: let it end inside create
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = activity.getApplication();
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appAndDeviceFacts() {
        // The installer must be set on the package manager before jniGetInstallerPackageName reads
        // it.
        app.getPackageManager().setInstallerPackageName("net.telriria.skeleton", "com.android.vending");
        assertEquals("Skeleton", JniUtil.jniGetAppName());
        assertEquals("com.android.vending", JniUtil.jniGetInstallerPackageName());
        assertEquals("1.0", JniUtil.jniGetVersionString());
        assertEquals("1", JniUtil.jniGetBuildNumber());
        assertEquals("net.telriria.skeleton", JniUtil.jniGetPackageName());
        assertEquals(TimeZone.getDefault().getDisplayName(), JniUtil.jniGetTimeZone());
        // The offset is the default zone's current offset in seconds, as text; one hour ahead
        // gives "3600".
        assertEquals(String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000),
                JniUtil.jniGetTimeZoneOffset());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), JniUtil.jniGetOSVersion());
        assertEquals(Build.MODEL, JniUtil.jniGetDeviceName());
    }

    @Test
    public void deviceIdComesFromAndroidIdAndIsKept() throws Exception {
        // uuid is a static cache; clearing it makes the next call derive the id again.
        DeviceUuidFactory.uuid = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The expected value is a name-based UUID built from the UTF-8 bytes of ANDROID_ID.
        String expected = UUID.nameUUIDFromBytes("a1b2c3".getBytes("utf8")).toString();
        assertEquals(expected, JniUtil.jniGetUUID());

        // stored: a new start reads it back whatever ANDROID_ID says now
        DeviceUuidFactory.uuid = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals(expected, JniUtil.jniGetUUID());
    }

    @Test
    public void brokenAndroidIdFallsBackOnTheDeviceId() throws Exception {
        DeviceUuidFactory.uuid = null;
        // With this ANDROID_ID the telephony device id is expected to be used instead, and reading
        // it needs READ_PHONE_STATE granted first.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals(UUID.nameUUIDFromBytes("356938035643809".getBytes("utf8")).toString(), JniUtil.jniGetUUID());
    }

    @Test
    public void networkStateFollowsConnectivity() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow connectivity reports an active network.
        assertTrue(JniUtil.jniIsNetworkAvailable());
        assertTrue(ConnectionDetector.isConnectingToInternet(app));

        shadowOf(connectivity).clearAllNetworks();
        // Both the network list and the active network info are cleared, so nothing reports a
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(false, JniUtil.jniIsNetworkAvailable());
        assertEquals(false, ConnectionDetector.isConnectingToInternet(app));

        // init registers the receiver; idling delivers the broadcast, which must give exactly one
        // "connection false".
        ConnectionDetector.init(activity);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connection false"), NativeGame.calls);
    }

    @Test
    public void resourceStrings() {
        assertEquals("Skeleton", JniUtil.jniGetResourceString("app_name"));
        // An unknown name gives an empty string rather than an error.
        assertEquals("", JniUtil.jniGetResourceString("no_such_string"));
        assertEquals("Share via", JniUtil.jniGetResourceStringForPackage("share_subject", "net.telriria.skeleton"));
        assertEquals("", JniUtil.jniGetResourceStringForPackage("no_such_string", "net.telriria.skeleton"));
    }

    @Test
    public void rateThisAppButtonsReachTheGame() {
        // One dialog per button: positive, negative and neutral map to the Yes, No and Later
        // callbacks, in that order.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            JniUtil.jniShowRateThisApp("Rate us?", "Yes", "No", "Later");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Rate us?", shadowOf(dialog).getMessage());
            dialog.getButton(button).performClick();
            // Idling runs anything the click posted before the next dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("rateYes", "rateNo", "rateLater"), NativeGame.calls);
    }

    @Test
    public void rateUrlOpensTheStoreOfTheInstaller() {
        // Each installer package maps to its own store URI for the same package id.
        AndroidMarket.openRateURL("com.amazon.venezia", "net.telriria.skeleton");
        assertEquals("amzn://apps/android?p=net.telriria.skeleton", nextStarted().getDataString());
        AndroidMarket.openRateURL("com.android.vending", "net.telriria.skeleton");
        assertEquals("market://details?id=net.telriria.skeleton", nextStarted().getDataString());
    }

    @Test
    public void openUrlFallsBackFromMarketToTheWeb() {
        String web = "https://play.google.com/store/apps/details?id=net.telriria.skeleton";
        // With checkActivities on, the market URI resolves to nothing, so a start can only succeed
        // with the web details page registered below; jniOpenUrl must fall back to it.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        JniUtil.jniOpenUrl("market://details?id=net.telriria.skeleton");
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void sendEmailOpensAMailChooser() {
        JniUtil.jniStartSendEmail("support@example.com", "Hello", "Body");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The email intent uses a bare mailto: URI and carries its recipients as a string array.
        assertEquals("mailto:", email.getDataString());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageIsSavedToTheGalleryWhenStorageIsGranted() throws Exception {
        File image = new File(app.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Granting WRITE_EXTERNAL_STORAGE first lets the save run without a permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        JniUtil.jniAddImageToGallery(image.getPath(), "MyAlbum", "shot_");

        // The copy goes into an album folder under the public Pictures directory, with a name that
        // starts with the given prefix.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyAlbum").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("shot_"));
        assertEquals(3, Files.readAllBytes(saved[0].toPath()).length);

        // a copy that fails is reported as failed
        String missing = new File(app.getCacheDir(), "missing.jpg").getPath();
        JniUtil.jniAddImageToGallery(missing, "MyAlbum", "shot_");
        // Each result is reported as a code and a message: 0 Success, then 1 with the IOException
        // text for the missing source.
        assertEquals(Arrays.asList("saveImage 0 Success", "saveImage 1 java.io.IOException: copy failed: " + missing),
                NativeGame.calls);
    }

    @Test
    public void imageIsNotSavedWhenStorageIsDenied() {
        // Without the grant the call asks for the permission; denying it must report code 1 and
        // "Permission denied".
        JniUtil.jniAddImageToGallery("/nowhere.jpg", "MyAlbum", "shot_");
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("saveImage 1 Permission denied"), NativeGame.calls);
    }

    @Test
    public void localNotificationsAreScheduledShownAndCancelled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JniUtil.jniScheduleLocalNotification("Daily", "Come back", 60, false, true);
        // The clock moves on one second before the second schedule; the one-shot still fires first
        // because its delay of 10 is shorter than the 59 still left on the daily alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JniUtil.jniScheduleLocalNotification("Once", "Your crops are ready", 10, false, false);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // the one-shot alarm comes first
        assertEquals(0, alarms.peekNextScheduledAlarm().interval);
        // The last flag set to true gives the alarm a repeat interval of one day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(1).interval);

        // Firing the one-shot sends its intent; idling lets it post a notification with the
        // scheduled title and text.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Once", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", shown.extras.getString(Notification.EXTRA_TEXT));

        // Cancelling removes both pending alarms and every notification that has been shown.
        JniUtil.jniCancelLocalNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
