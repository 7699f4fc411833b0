/*
 * Static bridge that native game code calls for device and app details, opening URLs, browsers and
 * email, showing dialogs, saving images to the gallery and managing local notifications. Results
 * that arrive later go back through the native callback methods. Every call uses the current
 * Cocos2dx activity as its context, and work that touches views is posted to that activity's UI
 * thread. Scheduling stores each alarm's request code in a private SharedPreferences file named
 * after TAG, so cancelling can rebuild and cancel the same PendingIntents; the alarms fire
 * broadcasts that NotificationReceiver handles. Gallery saving first asks PermissionsBroker for
 * storage permission, then copies the image and reports the outcome natively.
 */
package net.telriria.skeleton.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JniUtil {
  /**
   * Also serves as the name of the SharedPreferences file that holds notification request codes,
   * so changing it loses track of alarms that are already scheduled.
   */
  static final String TAG = "JniUtil";

  /**
   * These extra keys must equal NotificationReceiver's EXTRA_TITLE and EXTRA_MESSAGE, or scheduled
   * notifications arrive without their title or message.
   */
  static final String NOTIFICATION_RECEIVER_INTENT_TITLE = "android.media.action.DISPLAY_NOTIFICATION.title";
  static final String NOTIFICATION_RECEIVER_INTENT_MESSAGE = "android.media.action.DISPLAY_NOTIFICATION.message";
  static final String NOTIFICATION_RECEIVER_INTENT = "android.media.action.DISPLAY_NOTIFICATION";
  /**
   * Key of the string set that lists the request codes of alarms scheduled and not yet cancelled.
   */
  static final String NOTIFICATION_REQUEST_CODES = "notification_request_codes";

  /**
   * Callers receive the Cocos2dx activity as a plain Context, and several methods guard against a
   * null result before using it.
   */
  private static Context getContext() {
    return getCocosActivity();
  }

  private static Cocos2dxActivity getCocosActivity() {
    return(Cocos2dxActivity)(Cocos2dxActivity.getContext());
  }

  /**
   * Returns false instead of throwing when there is no context or the start fails, for example
   * when no installed app handles the intent, so jniOpenUrl can fall back to another address.
   */
  private static boolean myStartActivity(Intent intent) {
    Context context = getContext();
    if (context == null) {
      return false;
    } else {
      try {
        context.startActivity(intent);
        return true;
      } catch (Exception e) {
        return false;
      }
    }
  }

  /**
   * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
   * owns both.
   */
  static private void copyData(InputStream fromStream, OutputStream toStream) throws IOException {
    byte[] buffer = new byte[1024];
    int length;
    while ((length = fromStream.read(buffer)) != -1){
      toStream.write(buffer, 0, length);
    }
  }

  /**
   * Returns false on any exception, such as a missing source or an unwritable destination, after
   * printing the stack trace, and a partly written destination file may remain. Try-with-resources
   * closes both streams.
   */
  static private boolean copyFile(File src, File dst)
  {
    boolean ok =false;
    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
      copyData(in, out);
      out.flush();
      ok = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ok;
  }




  /**
   * Copies into a per-album folder under the public Pictures directory, naming the file from the
   * prefix plus epoch seconds. It then asks the media scanner to index the file so gallery apps
   * show it. The result of mkdirs is not checked, so a missing folder only shows up as a copy
   * failure.
   */
  private static void addImageToGallery(final String fromPath, final String albumName, final String imgPrefix) throws IOException {
    Util.LogDebug(TAG, "jniAddImageToGallery album:"+ albumName+" from:" + fromPath);

    String extStorageDirectory = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES).toString();
    File album = new File(extStorageDirectory + "/" + albumName);
    album.mkdirs();


    // Resolution is one second: prefix "img" at second 1234 gives img1234.jpg, and a second save
    // within the same second writes over that file.
    long ts = System.currentTimeMillis()/1000;
    String fileName = album + "/" + imgPrefix + ts + ".jpg";
    File fileFrom = new File(fromPath);
    File fileTo = new File(fileName);

    Util.LogDebug(TAG, "jniAddImageToGallery copy " + fromPath + " to " + fileName);
    // copyFile swallows its exception, so a failure is turned into an IOException here for
    // jniAddImageToGallery to report natively.
    if (!copyFile(fileFrom,fileTo)) {
      throw new IOException("copy failed: " + fromPath);
    }
    Util.LogDebug(TAG, "saved to:" + fileName);
    MediaScannerConnection.scanFile(getContext(), new String[]{fileName}, null, null);
  }

  // Natives
  public static native void nativeOnRateUsButtonYes();
  public static native void nativeOnRateUsButtonNo();
  public static native void nativeOnRateUsButtonLater();
  public static native String nativeGetLanguage();
  public static native String nativeGetAppId();
  /**
   * errorCode 0 means success with the message "Success". 1 means failure and carries either
   * "Permission denied" or the exception text.
   */
  public static native void nativeOnSaveImageToGallery(int errorCode, String errorMessage);

  // JNI calls
  public static String jniGetAppName() {
    // Any exception gives an empty string, including a null context or a label that has no string
    // resource id.
    try {
      Context context = getContext();
      return context.getString(context.getApplicationInfo().labelRes);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * The package manager's answer, which may be null, is passed straight back. Only an exception
   * leaves the empty string.
   */
  public static String jniGetInstallerPackageName() {
    String installer = "";
    try {
      Context context = getContext();
      installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    } catch (Exception e) {
    }
    return installer;
  }

  // show rate-this-app window
  public static void jniShowRateThisApp(final String message, final String yesButton, final String noButton, final String laterButton) {
    // Builds and shows the dialog on the UI thread, and each button forwards the choice to its own
    // native callback. Because the dialog is cancelable, dismissing it with back or an outside
    // touch calls none of the three callbacks.
    getCocosActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final AlertDialog.Builder alertDialogBuilder = Util.getDialogBuilder(getContext());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(
            yesButton,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                JniUtil.nativeOnRateUsButtonYes();
              }
            });
        alertDialogBuilder.setNeutralButton(
            laterButton,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                JniUtil.nativeOnRateUsButtonLater();
              }
            });

        alertDialogBuilder.setNegativeButton(
            noButton,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                JniUtil.nativeOnRateUsButtonNo();
              }
            });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
      }
    });
  }

  /**
   * True only when an active network exists and reports itself connected. No context gives false.
   */
  public static boolean jniIsNetworkAvailable() {
    Context context = getContext();
    if (context == null) {
      return false;
    } else {
      ConnectivityManager connMan = (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
      NetworkInfo activeNet = connMan.getActiveNetworkInfo();
      return (activeNet != null) && (activeNet.isConnected());
    }
  }

  // get unique ID
  public static String jniGetUUID() {
    // A new factory is built on each call, and the id comes entirely from DeviceUuidFactory.
    DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getContext());
    UUID uuid = uuidFactory.getDeviceUuid();
    return uuid.toString();
  }

  public static String jniGetNotificationId() {
    Context myContext = getContext();
    // Returns whatever GCMStatus.getToken yields for this context.
    return GCMStatus.getToken(myContext);
  }

  // get current version string
  public static String jniGetVersionString() {
    // "0" stays the result when there is no context or the package lookup fails. A null
    // versionName becomes the string "null" through String.valueOf.
    String result = "0";
    try {
      Context context = getContext();
      if (context != null) {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        result = String.valueOf(pInfo.versionName);
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    return result;
  }

  // get current build number
  public static String jniGetBuildNumber() {
    // versionCode is the integer build number, returned as text, with "0" when there is no context
    // or the lookup fails.
    String result = "0";
    try {
      Context context = getContext();
      if (context != null) {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        result = String.valueOf(pInfo.versionCode);
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    return result;
  }


  // get current package name
  public static String jniGetPackageName() {
    Context context = getContext();
    if (context != null) {
      return context.getPackageName();
    }
    return "";
  }

  // get current time zone offset
  public static String jniGetTimeZoneOffset() {
    // Gives the offset in seconds east of UTC, including any daylight saving in effect now. For
    // UTC+5:30, 19800000 ms / 1000 gives "19800".
    return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
  }

  // get current time zone name
  public static String jniGetTimeZone() {
    // Returns the long display name in the default locale, not a zone id.
    return TimeZone.getDefault().getDisplayName();
  }

  // get android OS version
  public static String jniGetOSVersion() {
    // Returns the API level number, such as "28", not the release name.
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  // get device model
  public static String jniGetDeviceName() {
    return String.valueOf(Build.MODEL);
  }

  /**
   * Tries the URL as given first. Only if nothing can open it and it uses the market scheme is it
   * rewritten to the https store address and tried once more. Any other scheme just logs an error.
   */
  public static void jniOpenUrl(final String url) {
    Util.LogDebug(TAG, "jniOpenUrl: " + url);
    getCocosActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // open url
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!myStartActivity(intent)) {
          Util.LogDebug(TAG, "cannot open " + url + " will try to change the url");
          // could not open url, perhaps it's a market://?
          String newUrl = url;
          if (url.startsWith("market://search?q=pub:")) {
            newUrl=url.replace("market://search?q=pub:","https://play.google.com/store/apps/developer?id=");
          } else if (url.startsWith("market://")) {
            newUrl=url.replace("market://","https://play.google.com/store/apps/");
          } else {
            Util.LogError(TAG, "Cannot open url " + url);
            return ;
          }
          // Reuses the same ACTION_VIEW intent with only its data replaced.
          intent.setData(Uri.parse(newUrl));
          if (!myStartActivity(intent)) {
            Util.LogError(TAG, "Cannot open url " + newUrl);
          }
        }
      }
    });
  }

  public static void jniOpenUrlInInternalBrowser(final String url) {
    getCocosActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The context is the Cocos2dx activity, so the cast holds. A null context means nothing is
        // opened.
        Activity parentActivity = (Activity)(getContext());
        if (parentActivity != null) {
          InternalWebBrowser.initWithUrl(url, parentActivity);
        }
      }
    });
  }

  public static void jniShowHtml(final String html, final String baseUrl) {
    getCocosActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Uses the same null guard as the internal browser call, and html and baseUrl go unchanged
        // to InternalWebBrowser.
        Activity parentActivity = (Activity)(getContext());
        if (parentActivity != null) {
          InternalWebBrowser.initWithHtml(html,baseUrl,parentActivity);
        }
      }
    });
  }

  public static String jniGetResourceString(String name) {
    try {
      Context context = getContext();
      if (context != null) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name. getString(0) then throws, and the catch
        // returns "".
        int stringId = resources.getIdentifier(name, "string", packageName);
        return context.getString(stringId);
      }
    } catch (Exception e) {
      // not to worry
    }
    return "";
  }

  public static String jniGetResourceStringForPackage(String name, String pkgName) {
    try {
      Context context = getContext();
      if (context != null) {
        Resources resources = context.getResources();
        // The id is resolved in pkgName's namespace but read through this app's own resources, so
        // only strings present in this app's resource table are found. An unknown name returns ""
        // as above.
        int stringId = resources.getIdentifier(name, "string", pkgName);
        return context.getString(stringId);
      }
    } catch (Exception e) {
      // not to worry
    }
    return "";
  }

  /**
   * If storage access is already granted, the permission callback runs at once on this thread.
   * Otherwise it runs later, when PermissionsBroker.onRequestPermissionsResult gets the matching
   * request code. The outcome, including any copy exception, is reported through
   * nativeOnSaveImageToGallery.
   */
  public static void jniAddImageToGallery(final String fromFile, final String albumName, final String imgPrefix) {
    PermissionsBroker.getInstance().requestWriteInternalStorage(new PermissionsBroker.Callback() {
      @Override
      public void run(boolean success) {
        try {
          if (!success) {
            nativeOnSaveImageToGallery(1, "Permission denied");
          } else {
            addImageToGallery(fromFile,albumName,imgPrefix);
            nativeOnSaveImageToGallery(0,"Success");
          }
        } catch (Exception e) {
          nativeOnSaveImageToGallery(1,e.toString());
        }
      }
    });
  }

  public static void jniRequestAllowNotifications() {
    // Only logs; no permission is requested.
    nativeLog("jniRequestAllowNotifications called");
  }

  // cancel local notifications
  public static void jniCancelLocalNotifications() {

    // Cancelling works because a PendingIntent matches one created with the same request code and
    // an intent with equal component, action and category. Extras are ignored in that match, so
    // the title and message need not be rebuilt.
    try {
      Context myContext = getContext();
      if (myContext == null) {
        nativeLog("jniCancelLocalNotifications: null context");
      } else {
        Intent alarmIntent = new Intent();
        alarmIntent.setComponent(new ComponentName(myContext.getPackageName(),
            "net.telriria.skeleton.common.NotificationReceiver"));
        alarmIntent.setAction(NOTIFICATION_RECEIVER_INTENT);
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);


        // the alarms were set with the request codes that schedule noted
        SharedPreferences prefs = myContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);
        // Each stored code is parsed back to the int used at scheduling. After the loop the stored
        // set is removed and every notification already shown is cleared too. A non-numeric entry
        // throws NumberFormatException, which is caught below before the set is removed.
        for (String requestCode : prefs.getStringSet(NOTIFICATION_REQUEST_CODES, new HashSet<String>())) {
          alarmManager.cancel(PendingIntent.getBroadcast(myContext, Integer.parseInt(requestCode), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        prefs.edit().remove(NOTIFICATION_REQUEST_CODES).commit();
        nativeLog("jniCancelLocalNotifications: Cancelled all pending intents");
        NotificationManager notificationManager = (NotificationManager)myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
      }
    } catch (Exception e) {
      nativeLog("jniCancelLocalNotifications: AlarmManager update was not canceled. " + e.toString());
    }
  }

  // schedule a local notification
  public static void jniScheduleLocalNotification(final String title, final String message, int afterSeconds, boolean hideBadge, boolean repeatDaily) {
    try {
      Context myContext = getContext();
      if (myContext == null) {
        nativeLog("jniCancelLocalNotifications: null context");
      } else {
        Intent alarmIntent = new Intent();
        alarmIntent.setComponent(new ComponentName(myContext.getPackageName(),
            "net.telriria.skeleton.common.NotificationReceiver"));
        alarmIntent.setAction(NOTIFICATION_RECEIVER_INTENT);
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Add title/message
        alarmIntent.putExtra(NOTIFICATION_RECEIVER_INTENT_TITLE, title);
        alarmIntent.putExtra(NOTIFICATION_RECEIVER_INTENT_MESSAGE, message);

        // afterSeconds is widened to long before multiplying so that large delays do not overflow
        // int; 90 gives now plus 90000 ms.
        long warningTime = System.currentTimeMillis() + (long)afterSeconds * 1000;
        // The remainder by Integer.MAX_VALUE keeps the code a non-negative int, and the same value
        // is the key stored in the set. Two calls in the same millisecond get the same code, and
        // FLAG_UPDATE_CURRENT makes the later one replace the earlier alarm.
        int requestCode = (int)(System.currentTimeMillis()%Integer.MAX_VALUE);
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(myContext, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        SharedPreferences prefs = myContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified in place, so it is copied before
        // the new code is added.
        Set<String> requestCodes = new HashSet<>(prefs.getStringSet(NOTIFICATION_REQUEST_CODES, new HashSet<String>()));
        requestCodes.add(String.valueOf(requestCode));
        prefs.edit().putStringSet(NOTIFICATION_REQUEST_CODES, requestCodes).commit();
        AlarmManager alarmManager = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);
        // Sets either a one-shot alarm at warningTime or a daily repeat starting at that time, and
        // both wake the device.
        if (!repeatDaily) {
          alarmManager.set(AlarmManager.RTC_WAKEUP, warningTime, alarmPendingIntent);
        } else {
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, warningTime, AlarmManager.INTERVAL_DAY, alarmPendingIntent);
        }
        nativeLog("jniScheduleLocalNotification notification scheduled; message:[" + message + "] receiver: " + alarmIntent.getComponent() + " afterSeconds:" + afterSeconds + " showBadge:" + hideBadge);
      }
    } catch (Exception e) {
      nativeLog("jniScheduleLocalNotification exception:" + e.toString());
    }
  }


  /**
   * Opens a chooser of apps for a mailto: SENDTO intent with the recipient, subject and body
   * filled in. If no mail app exists, a short toast is shown instead; other failures are only
   * logged.
   */
  public static void jniStartSendEmail(final String toEmail, final String subject, final String text) {
    try {
      Context myContext = getContext();
      if (myContext == null) {
        nativeLog("jniCancelLocalNotifications: null context");
      } else {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
          myContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
          Toast.makeText(myContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception e) {
      nativeLog("jniScheduleLocalNotification exception:" + e.toString());
    }

  }

  /**
   * Every message goes out at error level under the tag "JniHelper", whatever its severity.
   */
  public static void nativeLog(String message) {
    Util.LogError("JniHelper", message);
  }
}
