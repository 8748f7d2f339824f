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
public class c_2 {
    private static final String CHANNEL_ID = "downloads";
    private static final String EXTRA_ID = "download_id";
    private static final String NAMESPACE = "default";

    private final Context a;
    private final NotificationManager b;
    private final String c;

    public c_2(Context context) {
        Context app = context.getApplicationContext();
        this.a = app != null ? app : context;
        this.b = (NotificationManager) this.a.getSystemService(Context.NOTIFICATION_SERVICE);
        this.c = this.a.getPackageName() + ".DOWNLOAD_ACTION.";
        if (Build.VERSION.SDK_INT >= 26) {
            this.b.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter();
        for (f_2.a_2 action : f_2.a_2.values()) {
            filter.addAction(this.c + action.name());
        }
        this.a.registerReceiver(new ActionReceiver(), filter);
    }

    /**
     * Called by the queue on each change: cancels the notification when a(info) says so, and
     * otherwise posts it filled by a(builder, info, context).
     */
    void b(f_2 info) {
        if (a(info)) {
            a(info.b());
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.a, CHANNEL_ID);
        a(builder, info, this.a);
        this.b.notify(info.b(), builder.build());
    }

    /**
     * Fills in icon, file name, state text, progress bar and the buttons that fit the status.
     */
    public void a(NotificationCompat.Builder builder, f_2 download, Context context) {
        Status status = download.a();
        boolean active = status == Status.DOWNLOADING || status == Status.QUEUED
                || status == Status.ADDED;
        int progress = download.e();
        builder.setSmallIcon(status == Status.COMPLETED
                        ? android.R.drawable.stat_sys_download_done
                        : android.R.drawable.stat_sys_download)
                .setContentTitle(download.c())
                .setOnlyAlertOnce(true)
                .setOngoing(active);
        if (!active) {
            builder.setAutoCancel(true);
        }
        switch (status) {
            case DOWNLOADING:
                long eta = download.f();
                String left = eta >= 0 ? ", " + (eta + 999) / 1000 + " s left" : "";
                builder.setProgress(100, Math.max(progress, 0), progress < 0)
                        .setContentText(progress < 0 ? "Downloading" : progress + "%" + left);
                addAction(builder, download, f_2.a_2.PAUSE);
                addAction(builder, download, f_2.a_2.CANCEL);
                break;
            case QUEUED:
            case ADDED:
                builder.setProgress(100, Math.max(progress, 0), true).setContentText("Queued");
                addAction(builder, download, f_2.a_2.PAUSE);
                addAction(builder, download, f_2.a_2.CANCEL);
                break;
            case PAUSED:
                builder.setProgress(100, Math.max(progress, 0), false).setContentText("Paused");
                addAction(builder, download, f_2.a_2.RESUME);
                addAction(builder, download, f_2.a_2.CANCEL);
                break;
            case COMPLETED:
                builder.setContentText("Download complete");
                break;
            case FAILED:
                builder.setContentText("Download failed");
                addAction(builder, download, f_2.a_2.RETRY);
                break;
            default:
                String name = status.name();
                builder.setContentText(name.charAt(0) + name.substring(1).toLowerCase());
                break;
        }
    }

    private void addAction(NotificationCompat.Builder builder, f_2 download, f_2.a_2 action) {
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
        builder.addAction(icon, title, a(download, action));
    }

    /**
     * Returns a broadcast that, when sent, applies the action to the download.
     */
    public PendingIntent a(f_2 download, f_2.a_2 action) {
        Intent intent = new Intent(this.c + action.name())
                .setPackage(this.a.getPackageName())
                .putExtra(EXTRA_ID, download.b());
        return PendingIntent.getBroadcast(this.a, download.b(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the queue the buttons act on.
     */
    public j a(String namespace) {
        return j.a.a();
    }

    /**
     * Whether the download's notification is cancelled instead of shown: true for CANCELLED,
     * REMOVED and DELETED.
     */
    public boolean a(f_2 download) {
        Status status = download.a();
        return status == Status.CANCELLED || status == Status.REMOVED || status == Status.DELETED;
    }

    /**
     * Cancels one notification.
     */
    public void a(int notificationId) {
        this.b.cancel(notificationId);
    }

    /**
     * Cancels every notification this app posted.
     */
    public void a() {
        this.b.cancelAll();
    }

    /**
     * Turns a button's broadcast into the queue call.
     */
    private final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getAction();
            if (name == null || !name.startsWith(c_2.this.c) || !intent.hasExtra(EXTRA_ID)) {
                return;
            }
            int id = intent.getIntExtra(EXTRA_ID, 0);
            j queue = c_2.this.a(NAMESPACE);
            switch (f_2.a_2.valueOf(name.substring(c_2.this.c.length()))) {
                case PAUSE:
                    queue.b(id);
                    break;
                case RESUME:
                case RETRY:
                    queue.f(id);
                    break;
                case CANCEL:
                    queue.d(id);
                    break;
                case DELETE:
                    queue.a(id);
                    break;
            }
        }
    }
}
