package com.torletor.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.torletor.fbdownloader.activities.MainActivity;
import com.tonyodev.fetch2.c_2;
import com.tonyodev.fetch2.f_2;
import com.tonyodev.fetch2.j;
import com.tonyodev.fetch2.Status;

public class FetchNotificationManager extends c_2 {


    public long lastCheckedTime = 0;

    public FetchNotificationManager(Context context) {
        super(context);
    }

    @Override
    public void a(NotificationCompat.Builder builder, f_2 download, Context context) {
        builder.setAutoCancel(true);

        Intent notifyIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        notifyIntent.putExtra("launched_from_notification", true);
        // Request code 0 with the same target activity makes every call return one shared
        // PendingIntent. Extras do not tell them apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(), 0, notifyIntent, 0);
        builder.setContentIntent(pendingIntent);
        super.a(builder, download, context);
    }

    @Override
    public PendingIntent a(f_2 download, f_2.a_2 downloadInfo) {
        return super.a(download, downloadInfo);
    }

    @Override
    public j a(String namespace) {
        return j.a.a();
    }

    @Override
    public boolean a(f_2 download) {
        // True only for downloads whose status from a() is CANCELLED.
        return download.a() == Status.CANCELLED;
    }

    @Override
    public void a(int progress) {
        super.a(progress);
    }

    @Override
    public void a() {
        super.a();
    }
}
