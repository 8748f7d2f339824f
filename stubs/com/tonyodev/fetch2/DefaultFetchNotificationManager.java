// Stand-in for the download queue library's notification manager: one notification per download.
package com.tonyodev.fetch2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts a notification per download, with the download id as notification id, each time the
 * queue reports a change. Its buttons send broadcasts that a receiver registered here turns into
 * queue calls.
 */
public class DefaultFetchNotificationManager {
    private static final String CHANNEL_ID = "downloads";
    private static final String EXTRA_ID = "download_id";
    private static final String NAMESPACE = "default";

    private final Context context;
    private final NotificationManager notificationManager;
    private final String actionPrefix;

    public DefaultFetchNotificationManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.actionPrefix = this.context.getPackageName() + ".DOWNLOAD_ACTION.";
        if (Build.VERSION.SDK_INT >= 26) {
            this.notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter();
        for (DownloadNotification.ActionType action : DownloadNotification.ActionType.values()) {
            filter.addAction(this.actionPrefix + action.name());
        }
        this.context.registerReceiver(new ActionReceiver(), filter);
    }

    /**
     * Called by the queue on each change: cancels the notification when
     * shouldCancelNotification(info) says so, and otherwise posts it filled by
     * updateNotification(builder, info, context).
     */
    void postDownloadUpdate(DownloadNotification info) {
        if (shouldCancelNotification(info)) {
            cancelNotification(info.getNotificationId());
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, CHANNEL_ID);
        updateNotification(builder, info, this.context);
        this.notificationManager.notify(info.getNotificationId(), builder.build());
    }

    /**
     * Fills in icon, file name, state text, progress bar and the buttons that fit the status.
     */
    public void updateNotification(NotificationCompat.Builder builder, DownloadNotification download, Context context) {
        Status status = download.getStatus();
        boolean active = status == Status.DOWNLOADING || status == Status.QUEUED
                || status == Status.ADDED;
        int progress = download.getProgress();
        builder.setSmallIcon(status == Status.COMPLETED
                        ? android.R.drawable.stat_sys_download_done
                        : android.R.drawable.stat_sys_download)
                .setContentTitle(download.getFileName())
                .setOnlyAlertOnce(true)
                .setOngoing(active);
        if (!active) {
            builder.setAutoCancel(true);
        }
        switch (status) {
            case DOWNLOADING:
                long eta = download.getEtaInMilliSeconds();
                String left = eta >= 0 ? ", " + (eta + 999) / 1000 + " s left" : "";
                builder.setProgress(100, Math.max(progress, 0), progress < 0)
                        .setContentText(progress < 0 ? "Downloading" : progress + "%" + left);
                addAction(builder, download, DownloadNotification.ActionType.PAUSE);
                addAction(builder, download, DownloadNotification.ActionType.CANCEL);
                break;
            case QUEUED:
            case ADDED:
                builder.setProgress(100, Math.max(progress, 0), true).setContentText("Queued");
                addAction(builder, download, DownloadNotification.ActionType.PAUSE);
                addAction(builder, download, DownloadNotification.ActionType.CANCEL);
                break;
            case PAUSED:
                builder.setProgress(100, Math.max(progress, 0), false).setContentText("Paused");
                addAction(builder, download, DownloadNotification.ActionType.RESUME);
                addAction(builder, download, DownloadNotification.ActionType.CANCEL);
                break;
            case COMPLETED:
                builder.setContentText("Download complete");
                break;
            case FAILED:
                builder.setContentText("Download failed");
                addAction(builder, download, DownloadNotification.ActionType.RETRY);
                break;
            default:
                String name = status.name();
                builder.setContentText(name.charAt(0) + name.substring(1).toLowerCase());
                break;
        }
    }

    private void addAction(NotificationCompat.Builder builder, DownloadNotification download, DownloadNotification.ActionType action) {
        int icon;
        String title;
        switch (action) {
            case PAUSE:
                icon = android.R.drawable.ic_media_pause;
                title = "Pause";
                break;
            case RESUME:
                icon = android.R.drawable.ic_media_play;
                title = "Resume";
                break;
            case RETRY:
                icon = android.R.drawable.stat_sys_download;
                title = "Retry";
                break;
            default:
                icon = android.R.drawable.ic_menu_close_clear_cancel;
                title = "Cancel";
                break;
        }
        builder.addAction(icon, title, getActionPendingIntent(download, action));
    }

    /**
     * Returns a broadcast that, when sent, applies the action to the download.
     */
    public PendingIntent getActionPendingIntent(DownloadNotification download, DownloadNotification.ActionType action) {
        Intent intent = new Intent(this.actionPrefix + action.name())
                .setPackage(this.context.getPackageName())
                .putExtra(EXTRA_ID, download.getNotificationId());
        return PendingIntent.getBroadcast(this.context, download.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the queue the buttons act on.
     */
    public Fetch getFetchInstanceForNamespace(String namespace) {
        // The namespace argument is ignored here, and the default instance is always returned. In
        // the library, this method is left for the app to supply with the queue its buttons should
        // act on.
        return Fetch.Impl.getDefaultInstance();
    }

    /**
     * Whether the download's notification is cancelled instead of shown: true for CANCELLED,
     * REMOVED and DELETED.
     */
    public boolean shouldCancelNotification(DownloadNotification download) {
        Status status = download.getStatus();
        return status == Status.CANCELLED || status == Status.REMOVED || status == Status.DELETED;
    }

    /**
     * Cancels one notification.
     */
    public void cancelNotification(int notificationId) {
        this.notificationManager.cancel(notificationId);
    }

    /**
     * Cancels every notification this app posted.
     */
    public void cancelOngoingNotifications() {
        this.notificationManager.cancelAll();
    }

    /**
     * Turns a button's broadcast into the queue call.
     */
    private final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getAction();
            if (name == null || !name.startsWith(actionPrefix) || !intent.hasExtra(EXTRA_ID)) {
                return;
            }
            int id = intent.getIntExtra(EXTRA_ID, 0);
            Fetch queue = getFetchInstanceForNamespace(NAMESPACE);
            switch (DownloadNotification.ActionType.valueOf(name.substring(actionPrefix.length()))) {
                case PAUSE:
                    queue.pause(id);
                    break;
                case RESUME:
                case RETRY:
                    queue.resume(id);
                    break;
                case CANCEL:
                    queue.cancel(id);
                    break;
                case DELETE:
                    queue.delete(id);
                    break;
            }
        }
    }
}
