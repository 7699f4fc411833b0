package net.telriria.skeleton.googleplay.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives Firebase Cloud Messaging messages delivered to this app.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Get message id
        remoteMessage.getMessageId();
        // Get sender id
        remoteMessage.getFrom();
        // Get data payload
        remoteMessage.getData();
        // Get notification, if present
        remoteMessage.getNotification();
    }


    // Header for debug logs
    private static void LogDebug(String message) {
        // Debug output is tagged with the class name so it can be filtered in logcat.
        Log.d("MyFcmListenerService", message);
    }

}
