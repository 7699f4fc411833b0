/*
 * Turns the broadcast from an alarm scheduled by JniUtil into a visible notification. It reads the
 * title and message extras, looks up icon, color and channel resources by name, and builds an
 * auto-cancelling notification whose tap opens the app's main activity. On Android O and later it
 * creates the channel before posting. Any failure is logged and the broadcast is otherwise
 * dropped.
 */
package net.telriria.skeleton.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.util.Date;

public class NotificationReceiver extends BroadcastReceiver {

  private static final String TAG = "NotificationReceiver";
  /**
   * These values must equal JniUtil's extra keys, because the scheduled intent carries the title
   * and message under them.
   */
  public static final String EXTRA_TITLE = "android.media.action.DISPLAY_NOTIFICATION.title";
  public static final String EXTRA_MESSAGE = "android.media.action.DISPLAY_NOTIFICATION.message";
  public static final String ACTION_NAME = "android.media.action.DISPLAY_NOTIFICATION";
  /**
   * The activity is loaded by name with Class.forName, so renaming it breaks what a tap on the
   * notification opens.
   */
  public static final String ACTIVITY_NAME = "net.telriria.skeleton.AppActivity";

  public NotificationReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      Log("onReceive:" + intent + " extras:"+intent.getExtras());

      String title = intent.getStringExtra(EXTRA_TITLE);
      String message = intent.getStringExtra(EXTRA_MESSAGE);
      showNotification(context, title, message);
    } catch (Exception e) {
      Log.e(TAG, e.toString(), e);
    }
  }

  private void showNotification(Context context, String title, String message) {

    try {

      String packageName = context.getPackageName();
      Resources resources = context.getResources();
      // Each resource is found by name. A missing color or channel string makes getIdentifier
      // return 0, and the lookup that follows throws, which ends the method with only a log entry.
      int notificationIconId = resources.getIdentifier("ic_stat_ic_notification", "drawable", packageName);
      int notificationColorId = resources.getColor(resources.getIdentifier("color_notification", "color", packageName));
      int launcherIconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
      String channelIdString = resources.getString(resources.getIdentifier("default_notification_channel_id", "string", packageName));

      Class myActivityClass = Class.forName(ACTIVITY_NAME);
      Intent mainIntent = new Intent(context, myActivityClass);
      mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // CLEAR_TOP with SINGLE_TOP brings an existing activity forward rather than stacking
      // another, and FLAG_ONE_SHOT lets the tap intent be used once.
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);

      Notification notification = new NotificationCompat.Builder(context)
          .setContentIntent(contentIntent)
          .setContentTitle(title)
          .setContentText(message)
          .setSmallIcon(notificationIconId)
          .setColor(notificationColorId)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
              launcherIconId))
          .setStyle(new NotificationCompat.BigTextStyle()
              .bigText(message))
          .setShowWhen(true)
          .setAutoCancel(true)
          .setGroup(title)
          .setChannelId(channelIdString)
          .setGroupSummary(true)
          .build();

      // The id is time-based and non-negative after the remainder, so each notification normally
      // gets its own slot instead of replacing the previous one.
      int notificationId = (int)((new Date()).getTime() % Integer.MAX_VALUE);
      // Channels exist only from API 26. Creating one with an existing id keeps the user's
      // settings, so repeating it for every notification does no harm.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel(channelIdString, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
      }
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      notificationManager.notify(notificationId, notification);

    } catch (Exception e) {
      Log.e(TAG, e.toString(), e);
    }
  }

  public static void Log(String message) {
    Log.d(TAG,message);
  }
}
