/*
 * The notification channel of study reminders (API 26 and up) and builders bound to it.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationApi {
    public static final String CHANNEL_ID = "study_reminders";

    private NotificationApi() {
    }

    // Channels need no set-up before newChannel; the call stays the caller's API 26 entry point.
    public static void prepareChannel() {
    }

    public static NotificationChannel newChannel() {
        return new NotificationChannel(CHANNEL_ID, "\u06cc\u0627\u062f\u0622\u0648\u0631\u06cc", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
