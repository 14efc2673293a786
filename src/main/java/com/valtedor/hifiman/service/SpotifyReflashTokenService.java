/*
 * Runs a refresh loop on the main-thread handler. onStartCommand clears any pending run and posts
 * the runnable at once; the runnable reads the stored refresh token and queues the request through
 * SpotifyApi.refreshToken. The callback runs on an OkHttp worker thread and schedules the next run
 * on the same handler. The preference file and MyApp.spotifyMemberData are state shared with the
 * rest of the app.
 */
package com.valtedor.hifiman.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpoitufyMusicCategoryActivity;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SpotifyApi;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Foreground service that keeps the Spotify access token fresh while signed in. On each start it
 * exchanges the stored refresh token for a new access token at once, then again a few minutes
 * before each one expires. The tokens go to the login preference file of
 * SpoitufyMusicCategoryActivity and to MyApp.spotifyMemberData.
 */
public class SpotifyReflashTokenService extends Service {

    private static final String TAG = "SpotifyReflashToken";
    private static final String CHANNEL_ID = "SpotifyReflashTokenService";
    private static final int NOTIFICATION_ID = 4;
    /**
     * One minute: the delay before a retry after a failure, and also the shortest delay before the
     * next scheduled refresh.
     */
    private static final long RETRY_MS = 60 * 1000;

    /**
     * Tied to the main looper, so every run of the runnable happens on the main thread, even when
     * it was posted from the worker thread of a network callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable reflash = new Runnable() {
        @Override
        public void run() {
            final SharedPreferences preferences = getSharedPreferences(SpoitufyMusicCategoryActivity.SPOTIFY_DATA, MODE_PRIVATE);
            final String refreshToken = preferences.getString(SpoitufyMusicCategoryActivity.SPOTIFY_REFRESH_TOKEN, "");
            // With no refresh token the loop stops here and schedules nothing more; only a new
            // start of the service runs it again.
            if (refreshToken.length() <= 0) return;

            SpotifyApi.refreshToken(refreshToken, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure : " + e.toString());
                    // A network or timeout failure tries again after RETRY_MS.
                    handler.postDelayed(reflash, RETRY_MS);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Responses with error status codes also arrive here. A body without
                        // access_token, or one that is not JSON, throws and ends up in the retry
                        // below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String accessToken = jsonObject.getString("access_token");
                        // If the reply carries no new refresh token, the one just used is stored
                        // again. A missing expires_in counts as one hour.
                        String newRefreshToken = jsonObject.optString("refresh_token", refreshToken);
                        long expiresIn = jsonObject.optLong("expires_in", 3600);

                        // A sign-out while the request was on its way cleared the file; the new
                        // tokens are then dropped instead of written back.
                        if (!refreshToken.equals(preferences.getString(SpoitufyMusicCategoryActivity.SPOTIFY_REFRESH_TOKEN, ""))) {
                            return;
                        }
                        preferences.edit()
                                .putString(SpoitufyMusicCategoryActivity.SPOTIFY_ACCESS_TOKEN, accessToken)
                                .putString(SpoitufyMusicCategoryActivity.SPOTIFY_REFRESH_TOKEN, newRefreshToken)
                                .commit();
                        if (MyApp.spotifyMemberData != null) {
                            MyApp.spotifyMemberData.setAccess_token(accessToken);
                            MyApp.spotifyMemberData.setRefresh_token(newRefreshToken);
                        }
                        Log.e(TAG, "token reflashed, expires_in : " + expiresIn);
                        // Refreshes five minutes before expiry. For example, expires_in 3600 gives
                        // (3600 − 300) × 1000 = 3,300,000 ms, or 55 minutes. expires_in 200 gives
                        // a negative value, which is raised to the 60,000 ms floor.
                        handler.postDelayed(reflash, Math.max(RETRY_MS, (expiresIn - 300) * 1000));
                    } catch (Exception e) {
                        Log.e(TAG, "Exception : " + e.toString());
                        handler.postDelayed(reflash, RETRY_MS);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // From API 26 a notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.music_source_spotify), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.music_source_spotify))
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .build();
        // This runs once for each service instance, so repeated starts reuse the same
        // notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending run first keeps repeated starts from running two scheduled loops
        // side by side.
        handler.removeCallbacks(reflash);
        handler.post(reflash);
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        handler.removeCallbacks(reflash);
        stopForeground(true);
        super.onDestroy();
    }
}
