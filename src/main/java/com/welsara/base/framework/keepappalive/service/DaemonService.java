package com.welsara.base.framework.keepappalive.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * Keep-alive companion of the band service: a foreground service on its own channel that the
 * band service binds to, so each can bring the other back.
 */
public class DaemonService extends Service {
    private static final int NOTICE_ID = 1196;
    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        IxdeviaLog.d("DaemonService onCreate");
        Notification notification = new NotificationCompat.Builder(this, "da_cha")
                .setSmallIcon(R.drawable.desk_logo)
                .setContentTitle(getString(R.string.app_name))
                .build();
        if (Build.VERSION.SDK_INT >= 18) {
            startForeground(NOTICE_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
