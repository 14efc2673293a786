package com.valtedor.hifiman.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valtedor.hifiman.R;

/**
 * Foreground service that keeps the app process alive while music plays in the background.
 * MainActivity starts it with startForegroundService on API 26+, so it goes to the foreground
 * right away in onCreate.
 */
public class TSService extends Service {

    private static final String TAG = "TSService";
    private static final String CHANNEL_ID = "TSService";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Binder given to local clients; they run in the same process, so the service is returned
     * directly.
     */
    public class LocalBinder extends Binder {
        public TSService getService() {
            return TSService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // From API 26 a notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        stopForeground(true);
        super.onDestroy();
    }
}
