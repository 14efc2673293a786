package com.valtedor.hifiman.util;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

/**
 * Watches Settings.System for changes of the music stream volume, such as the system volume
 * panel or a Bluetooth headset. Without a custom sound device the player's local volume follows
 * the stream volume, the same as MusicPlay.getLHDCVolume does.
 */
public class SettingsContentObserver extends ContentObserver {

    private static final String TAG = "SettingsContentObserver";

    private final Context context;
    private int previousVolume;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Other settings changes also land here; only a changed music volume is acted on.
        if (currentVolume == previousVolume) {
            return;
        }
        Log.d(TAG, "volume " + previousVolume + " -> " + currentVolume);
        previousVolume = currentVolume;

        MusicPlay musicPlay = MusicPlay.getMusicPlay();
        if (musicPlay != null && !musicPlay.useCustomSoundDevice()) {
            musicPlay.setLocalVolume(currentVolume);
        }
    }
}
