// Part of the Firebase stand-in: a push message read from the delivering intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
    }

    public String getMessageId() {
        return mExtras.getString("google.message_id");
    }

    public String getFrom() {
        return mExtras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mExtras.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, String.valueOf(mExtras.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return mExtras.containsKey("gcm.notification.body") ? new Notification() : null;
    }

    /**
     * Carries none of the notification's fields, unlike Firebase's, which gives title, body and
     * more.
     */
    public static class Notification {
    }
}
