package com.valtedor.hifiman.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.PlaybackState;
import com.spotify.sdk.android.player.Player;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.data.SpotifySongsData;
import com.valtedor.hifiman.util.SpotifyApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Foreground service that owns the Spotify player. The screens drive playback through the static
 * fields and methods: they set songList, whichSong, playSecond and keepPlay, then call
 * playMusic(). While a track plays, a PLAY_NOWMS broadcast carries the position and the length
 * (long extras PLAY_NOWMS and PLAY_TOTALMS) once a second; at the end of a track the next one is
 * chosen by playWay and PLAY_NEXT is broadcast.
 */
public class SpotifyPlayService extends Service {

    private static final String TAG = "SpotifyPlayService";
    private static final String CHANNEL_ID = "SpotifyPlayService";
    private static final int NOTIFICATION_ID = 3;

    /**
     * Broadcast actions; PLAY_ONCE, PLAY_SHUFFLE and PLAY_REPLAY are also the values of playWay.
     */
    public static final String PLAY_PLAY = "com.valtedor.hifiman.spotify.PLAY_PLAY";
    public static final String PLAY_STOP = "com.valtedor.hifiman.spotify.PLAY_STOP";
    public static final String PLAY_NOWMS = "com.valtedor.hifiman.spotify.PLAY_NOWMS";
    public static final String PLAY_TOTALMS = "com.valtedor.hifiman.spotify.PLAY_TOTALMS";
    public static final String PLAY_ONCE = "com.valtedor.hifiman.spotify.PLAY_ONCE";
    public static final String PLAY_REPLAY = "com.valtedor.hifiman.spotify.PLAY_REPLAY";
    public static final String PLAY_SHUFFLE = "com.valtedor.hifiman.spotify.PLAY_SHUFFLE";
    public static final String PLAY_NEXT = "com.valtedor.hifiman.spotify.PLAY_NEXT";
    public static final String PLAY_PRE = "com.valtedor.hifiman.spotify.PLAY_PRE";
    public static final String PLAY_VOLUME = "com.valtedor.hifiman.spotify.PLAY_VOLUME";

    /** PLAY_PLAY while playback is wanted, PLAY_STOP after stopMusic. */
    public static String playState = PLAY_STOP;
    /**
     * At the end of a track: PLAY_ONCE plays the same track again, PLAY_REPLAY goes to the next one
     * and wraps round the list, PLAY_SHUFFLE picks a random one. The next and previous buttons step
     * through the list in order except in shuffle.
     */
    public static String playWay = PLAY_REPLAY;
    /** Null until the service is created, and again after it is destroyed. */
    public static Player player;
    public static Player.OperationCallback spotifyPlayerOperationCallback;
    /** Set when playMusic is called before the player exists; the service plays once it has one. */
    public static boolean isNeedPlay = false;
    /**
     * True while the track at whichSong is loaded in the player: playMusic then only resumes it.
     * Callers clear it to make playMusic load the track again from playSecond.
     */
    public static boolean keepPlay = false;
    /** Position in ms, kept up to date while playing; playMusic starts a loaded track from it. */
    public static long playSecond = 0;
    /** Length in ms of the track playing. */
    public static long current = 0;
    public static int whichSong = 0;
    public static ArrayList<SpotifySongsData> songList;
    public static String playListImg;
    public static String playListName;

    private static SpotifyPlayService service;
    private static String loadedUri;
    private static final Random random = new Random();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Once a second: reports the position while playing and moves on at the end of a track. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                PlaybackState state = player.getPlaybackState();
                if (state.isPlaying) {
                    playSecond = state.positionMs;
                    sendNowMs(state.positionMs, current);
                } else if (playState.equals(PLAY_PLAY) && keepPlay && current > 0 && state.positionMs >= state.durationMs) {
                    sendNowMs(state.durationMs, current);
                    trackEnd();
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        service = this;

        // From API 26 a notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.music_source_spotify), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.music_source_spotify))
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);

        spotifyPlayerOperationCallback = new Player.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "operation onSuccess");
            }

            @Override
            public void onError(Error error) {
                Log.e(TAG, "operation onError : " + error);
            }
        };
        player = new Player();
        keepPlay = false;
        handler.post(ticker);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isNeedPlay) {
            playMusic();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.pause(null);
        }
        player = null;
        playState = PLAY_STOP;
        keepPlay = false;
        send(PLAY_STOP);
        service = null;
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Plays songList[whichSong]: resumes it when keepPlay says it is loaded, otherwise loads it
     * from playSecond. A track without a length (e.g. from search) is looked up first.
     */
    public static void playMusic() {
        if (songList == null || whichSong < 0 || whichSong >= songList.size()) return;
        if (player == null) {
            isNeedPlay = true;
            return;
        }
        isNeedPlay = false;
        playState = PLAY_PLAY;
        final SpotifySongsData song = songList.get(whichSong);
        if (keepPlay && song.getUri() != null && song.getUri().equals(loadedUri)) {
            player.resume(spotifyPlayerOperationCallback);
        } else if (song.getSongTime() != null) {
            current = Long.parseLong(song.getSongTime());
            loadedUri = song.getUri();
            player.playUri(spotifyPlayerOperationCallback, song.getUri(), (int) playSecond, current);
            keepPlay = true;
        } else {
            current = 0;
            keepPlay = false;
            loadTrack(song);
            return;
        }
        send(PLAY_PLAY);
    }

    public static void stopMusic() {
        if (player != null) {
            player.pause(spotifyPlayerOperationCallback);
            playSecond = player.getPlaybackState().positionMs;
        }
        isNeedPlay = false;
        playState = PLAY_STOP;
        send(PLAY_STOP);
    }

    public static void playNext() {
        if (songList == null || songList.isEmpty()) return;
        if (playWay.equals(PLAY_SHUFFLE)) {
            whichSong = random.nextInt(songList.size());
        } else {
            whichSong = (whichSong + 1) % songList.size();
        }
        startSong();
        send(PLAY_NEXT);
    }

    public static void playPre() {
        if (songList == null || songList.isEmpty()) return;
        if (playWay.equals(PLAY_SHUFFLE)) {
            whichSong = random.nextInt(songList.size());
        } else {
            whichSong = (whichSong - 1 + songList.size()) % songList.size();
        }
        startSong();
        send(PLAY_PRE);
    }

    private static void trackEnd() {
        if (songList == null || songList.isEmpty()) return;
        if (playWay.equals(PLAY_SHUFFLE)) {
            whichSong = random.nextInt(songList.size());
        } else if (!playWay.equals(PLAY_ONCE)) {
            whichSong = (whichSong + 1) % songList.size();
        }
        startSong();
        send(PLAY_NEXT);
    }

    private static void startSong() {
        playSecond = 0;
        keepPlay = false;
        playMusic();
    }

    /**
     * Fills in the length (and the images, when missing) from the track data, then plays the song
     * if it is still the one wanted.
     */
    private static void loadTrack(final SpotifySongsData song) {
        SpotifyApi.getTrack(song.getSongId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getTrack_onFailure : " + e.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playState.equals(PLAY_PLAY) && songList != null
                                && whichSong < songList.size() && songList.get(whichSong) == song) {
                            send(PLAY_STOP);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject track = new JSONObject(response.body().string());
                    song.setSongTime(track.getString("duration_ms"));
                    if (song.getImg1() == null) {
                        JSONArray imgArray = track.getJSONObject("album").getJSONArray("images");
                        song.setImg1(imgArray.getJSONObject(0).getString("url"));
                        song.setImg2(imgArray.getJSONObject(1).getString("url"));
                        song.setImg3(imgArray.getJSONObject(2).getString("url"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getTrack_Exception : " + e.toString());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playState.equals(PLAY_PLAY) && songList != null
                                && whichSong < songList.size() && songList.get(whichSong) == song) {
                            if (song.getSongTime() != null) playMusic(); else send(PLAY_STOP);
                        }
                    }
                });
            }
        });
    }

    private static void sendNowMs(long nowMs, long totalMs) {
        if (service == null) return;
        Intent intent = new Intent(PLAY_NOWMS).setPackage(service.getPackageName());
        intent.putExtra(PLAY_NOWMS, nowMs);
        intent.putExtra(PLAY_TOTALMS, totalMs);
        service.sendBroadcast(intent);
    }

    private static void send(String action) {
        if (service == null) return;
        service.sendBroadcast(new Intent(action).setPackage(service.getPackageName()));
    }
}
