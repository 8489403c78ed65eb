/*
 * Looks up the study reminders' notification channel; null when it was never created.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelHelper {
    private ChannelHelper() {
    }

    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel(NotificationApi.CHANNEL_ID);
    }
}
