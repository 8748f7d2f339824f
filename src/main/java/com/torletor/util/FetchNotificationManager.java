/*
 * Adjusts the fetch library's default download notifications. Each update makes the notification
 * dismiss itself on tap and open the main activity with an extra marking the launch. Notifications
 * are removed only for cancelled downloads. Every namespace resolves to the library's default
 * Fetch instance, and the action intents and cancel calls go to the parent.
 */
package com.torletor.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.torletor.fbdownloader.activities.MainActivity;
import com.tonyodev.fetch2.DefaultFetchNotificationManager;
import com.tonyodev.fetch2.DownloadNotification;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Status;

public class FetchNotificationManager extends DefaultFetchNotificationManager {


    public long lastCheckedTime = 0;

    public FetchNotificationManager(Context context) {
        super(context);
    }

    @Override
    public void updateNotification(NotificationCompat.Builder builder, DownloadNotification download, Context context) {
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        Intent notifyIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        // The extra lets the receiving activity tell that this launch came from a notification.
        notifyIntent.putExtra("launched_from_notification", true);
        // Request code 0 with no flags; the content intent is set before delegating, so the
        // parent's update runs on a builder that already carries it.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), 0, notifyIntent, 0);
        builder.setContentIntent(pendingIntent);
        super.updateNotification(builder, download, context);
    }

    @Override
    public PendingIntent getActionPendingIntent(DownloadNotification download, DownloadNotification.ActionType actionType) {
        return super.getActionPendingIntent(download, actionType);
    }

    @Override
    public Fetch getFetchInstanceForNamespace(String namespace) {
        // The namespace argument is ignored.
        return Fetch.Impl.getDefaultInstance();
    }

    @Override
    public boolean shouldCancelNotification(DownloadNotification download) {
        // True only for downloads whose status is CANCELLED.
        return download.getStatus() == Status.CANCELLED;
    }

    @Override
    public void cancelNotification(int notificationId) {
        super.cancelNotification(notificationId);
    }

    @Override
    public void cancelOngoingNotifications() {
        super.cancelOngoingNotifications();
    }
}
