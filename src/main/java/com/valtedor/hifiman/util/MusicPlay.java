/*
 * Plays a song queue by decoding each track with an SVGenCodec and sending the decoded bytes
 * either to an LHDC Bluetooth device or to a phone AudioTrack, depending on whether a device is
 * known. Two lazily created instances, one general and one for Tidal tracks, share one static
 * LHDCLib and one static device, and library events go to whichever instance was fetched last.
 * playMusic picks the track at the queue index and resolves a stream URL for Tidal tracks.
 * openMedia then chooses the output format and opens the decoder, and the decoder's callbacks
 * start, pause and stop the output. RequestData events pull decoded bytes into the device stream,
 * and onPlayTimeChanged moves to the next track by play way once a track ends.
 */
package com.valtedor.hifiman.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.ConnectDeviceActivity;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalStreamUrlListener;
import com.valtedor.tidalcloudapi.data.ReplyDataStreamUrl;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;
import com.syrafen.lhdclib.LHDCConf;
import com.syrafen.lhdclib.LHDCDevice;
import com.syrafen.lhdclib.LHDCLib;
import com.syrafen.svmediacodec.SVChannelLayout;
import com.syrafen.svmediacodec.SVCodecFormat;
import com.syrafen.svmediacodec.SVFilterChain;
import com.syrafen.svmediacodec.SVGenCodec;
import com.syrafen.svmediacodec.SVMediaCodec;
import com.syrafen.svmediacodec.SVVolumeFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Handles two callback streams: LHDCLib events arrive in StreamEventNotify, and decoder results
 * and play-time ticks arrive in decoderActionResult and onPlayTimeChanged. Both kinds of handler
 * lock this object for their main work, and so do the public playback calls.
 */
public class MusicPlay implements LHDCLib.LHDCLibEventNotify, SVMediaCodec.MediaCodecNotify {

    public static final int BUTTON_STOP = 3;
    public static final int BUTTON_PLAY = 1;
    public static final int BUTTON_PAUSE = 2;
    public static final int BUTTON_RESUME = 4;
    /**
     * The session name passed to lhdcLib.openSession when a device reports Connected.
     */
    public static final String SessionName = "test.savitech-ic.com";

    /**
     * The play-way values are compared with equals in nextMusic, preMusic, nextMusicByPlayWay and
     * initMusicNo; any other string takes the fallback branch in the last two.
     */
    public static final String PLAY_WAY_KEY_NAME = "play_way";
    public static final String PLAY_WAY_SHUFFLE = "shuffle";
    public static final String PLAY_WAY_REPEAT = "repeat";
    public static final String PLAY_WAY_SINGLE_REPEAT = "single_repeat";
    /**
     * Set by the decoder result callbacks (playing or paused) and read by the ButtonNotify handler
     * to decide which event a toggle button posts.
     */
    private boolean isPlaying_LHDC;
    private boolean isPaused_LHDC;
    /**
     * Static, so both instances see one device: it is set by DeviceInfoUpdated and Connected and
     * cleared on Disconnected. Whether it is non-null is the only thing useCustomCodec and
     * useCustomSoundDevice test.
     */
    public static LHDCDevice localDev;
    /**
     * The decoder for the current track; playSavitech closes the old one before openMedia replaces
     * it.
     */
    private SVGenCodec localMedCodec;
    /**
     * Set true when a device button makes this post AVRCPEven(127), and cleared when the device
     * disconnects.
     */
    private boolean isHandStop = false;
    /**
     * Starts false, so the first volume change reported by the device only sets this flag; later
     * changes are posted as VolumeUpdated events.
     */
    private boolean isShowVolumeWin = false;
    private final Context context;
    private static MusicPlay mMusicPlay;
    private static MusicPlay mMusicPlayTidal;

    /**
     * Created once by the first constructor and shared by both instances; every device call goes
     * through it.
     */
    private static LHDCLib lhdcLib;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    /**
     * The single listener currently registered with lhdcLib; setLhdcEventNotify swaps it.
     */
    private static LHDCLib.LHDCLibEventNotify lhdcEvenNotify;

    private List<ReplyDataTracks.ItemData> musicList;
    private AudioTrackThread mAudioTrackThread;
    /**
     * Holds a MediaPlayer from construction. play() stops it when it is playing, and the Connected
     * handler stops it while tearing down AudioTrack output.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String path;
    /**
     * Milliseconds, as passed to playBySeek.
     */
    private int currentPosition;
    /**
     * Seconds, as reported by the decoder's play-time callback.
     */
    private int currentTime;
    private int totalTime;
    /**
     * Queue index of the current track; -1 until a track is chosen, so getCurrentSong returns null
     * before then.
     */
    private int noMusic = -1;
    private String playWay = PLAY_WAY_REPEAT;
    /**
     * Kept on a 0 to 15 scale when it comes from the device (see VolumeUpdated); setVolume stores
     * its argument truncated to int.
     */
    private int localVolume;
    /**
     * Copied into LHDCConf.DataRate by formatConv for every stream start.
     */
    private int encRate = 660;
    private final Random random;
    private boolean useCustomSoundDevice = false;
    private boolean useCustomCodec = false;
    /**
     * Both are written from the current track by openMedia when lhdcLib exists.
     */
    private int old_sample_rate = -1;
    private int old_bit_rate = -1;
    /**
     * Output format chosen by openMedia; the decoder open callback applies it to the decoder, and
     * the play and resume callbacks convert it for lhdcLib.startStream.
     */
    private SVCodecFormat localConf;
    private boolean isPause = true;

    /**
     * SVMediaCodec.init runs for each instance, but LHDCLib is set up only once. The first
     * instance registers itself as the listener and asks the device for its info and volume, and a
     * later instance only takes over the listener.
     */
    private MusicPlay(Context con) {
        this.context = con;
        random = new Random(System.currentTimeMillis());
        SVMediaCodec.init(this.context);
        if (MusicPlay.lhdcLib == null) {
            LHDCLib.init(this.context);
            MusicPlay.lhdcLib = LHDCLib.sharedLib();
            MusicPlay.lhdcEvenNotify = this;
            lhdcLib.setEventCallback(lhdcEvenNotify);
            lhdcLib.queryDeviceInfo();
            lhdcLib.getVolume();
        } else {
            setLhdcEventNotify(this);
        }
    }

    public static MusicPlay getMusicPlay() {
        return MusicPlay.mMusicPlay;
    }

    public static MusicPlay getMusicPlayTidal() {
        return MusicPlay.mMusicPlayTidal;
    }

    public static void setmMusicPlay(MusicPlay mMusicPlay) {
        MusicPlay.mMusicPlay = mMusicPlay;
    }

    public static void setmMusicPlayTidal(MusicPlay mMusicPlayTidal) {
        MusicPlay.mMusicPlayTidal = mMusicPlayTidal;
    }

    /**
     * Creates the general instance on first use. Every call then points LHDC events back at that
     * instance, so calling this after getInstanceTidal moves event handling away from the Tidal
     * instance.
     */
    public static MusicPlay getInstance(Context con) {
        if (mMusicPlay == null) {
            synchronized (MusicPlay.class) {
                if (mMusicPlay == null) {
                    mMusicPlay = new MusicPlay(con);
                }
            }
        }

        if (lhdcEvenNotify != MusicPlay.mMusicPlay) {
            setLhdcEventNotify(mMusicPlay);
        }

        return mMusicPlay;
    }

    /**
     * Same as getInstance but for the Tidal instance; each call makes the Tidal instance the LHDC
     * listener.
     */
    public static MusicPlay getInstanceTidal(Context con) {
        if (mMusicPlayTidal == null) {
            synchronized (MusicPlay.class) {
                if (mMusicPlayTidal == null) {
                    mMusicPlayTidal = new MusicPlay(con);
                }
            }
        }

        if (lhdcEvenNotify != MusicPlay.mMusicPlayTidal) {
            setLhdcEventNotify(mMusicPlayTidal);
        }

        return mMusicPlayTidal;
    }

    public boolean getIsPlaying_LHDC() {
        return isPlaying_LHDC;
    }

    public boolean getIsPaused_LHDC() {
        return isPaused_LHDC;
    }

    public boolean getIsHandStop() {
        return isHandStop;
    }

    public void setIsHandStop(boolean close) {
        isHandStop = close;
    }

    /**
     * Removes the old listener before adding the new one, so only one instance receives events.
     * When lhdcLib is still null nothing changes, not even the stored listener.
     */
    public static void setLhdcEventNotify(LHDCLib.LHDCLibEventNotify event) {
        if (MusicPlay.lhdcLib != null) {
            MusicPlay.lhdcLib.removeEventCallback(MusicPlay.lhdcEvenNotify);
            MusicPlay.lhdcEvenNotify = event;
            MusicPlay.lhdcLib.setEventCallback(MusicPlay.lhdcEvenNotify);
        }
    }

    /**
     * noMusic is stored before the range check, so an out-of-range index such as 3 for a
     * three-song list plays nothing and leaves getCurrentSong returning null. A negative index
     * reaches musicList.get and is caught by the catch below.
     */
    public void playMusic(int no) {
        try {

            Log.d("useCustomCodec()", "==>" + useCustomCodec());

            noMusic = no;

            if ((musicList != null) && (musicList.size() > 0) && (noMusic < musicList.size())) {

                Log.e("getSongInfo", musicList.get(noMusic).getUrl() + " | " + before_song);
                // A request for the same URL as the last one returns without restarting playback.
                // pause(), stop() and the end of a track reset before_song to "" so the same
                // track can be opened again.
                if (before_song != null && before_song.trim().equals(musicList.get(noMusic).getUrl().trim())) {
                    return;
                } else {
                    before_song = musicList.get(noMusic).getUrl();
                }
                // PlaySong is posted before a Tidal URL is resolved, so listeners learn of the new
                // index even if the URL lookup later fails.
                EventBus.getDefault().post(new Event.PlaySong(no));

                ReplyDataTracks.ItemData itemData = musicList.get(noMusic);
                // Local tracks play their own URL directly; the codec check only chooses between
                // calling playSavitech directly and calling it through play().
                if (!itemData.isTidalSong()) {
                    if (useCustomCodec()) {
                        setMp3Path(itemData.getUrl());
                        playSavitech();
                    } else {
                        setMp3Path(itemData.getUrl());
                        play();
                    }
                } else {
                    Logger.d("ccc itemData = " + itemData);
                    // Tidal tracks need a stream URL first. getStreamUrl answers through the
                    // listener, which sets the path and starts playback only on success. Success,
                    // failure and error all post LoadingBar, so the loading indicator is cleared
                    // in every outcome.
                    CloudApi instance = CloudApi.getInstance(context);
                    if (useCustomCodec()) {
                        // On the device path no request is made without a signed-in member, since
                        // the session id comes from MyApp.memberData.
                        if (MyApp.memberData == null) return;
                        instance.getStreamUrl(itemData.getId(), MyApp.memberData.getSessionId(), itemData.getAudioQuality(), new TidalStreamUrlListener() {
                            @Override
                            public void onSuccess(ReplyDataStreamUrl data) {
                                Logger.d("ccc   data = " + data);
                                setMp3Path(data.getUrl());
                                playSavitech();
                                EventBus.getDefault().post(new Event.LoadingBar());
                            }

                            @Override
                            public void onFail(ReplyDataStreamUrl data) {
                                EventBus.getDefault().post(new Event.LoadingBar());
                            }

                            @Override
                            public void onError(String msg) {
                                EventBus.getDefault().post(new Event.LoadingBar());
                            }
                        });
                    } else {
                        instance.getStreamUrl(itemData.getId(), MyApp.memberData.getSessionId(), itemData.getAudioQuality(), new TidalStreamUrlListener() {
                            @Override
                            public void onSuccess(ReplyDataStreamUrl data) {
                                Logger.d("ccc   data = " + data);
                                setMp3Path(data.getUrl());
                                play();
                                EventBus.getDefault().post(new Event.LoadingBar());
                            }

                            @Override
                            public void onFail(ReplyDataStreamUrl data) {
                                EventBus.getDefault().post(new Event.LoadingBar());
                            }

                            @Override
                            public void onError(String msg) {
                                EventBus.getDefault().post(new Event.LoadingBar());
                            }
                        });
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputed from localDev on every call, so the stored field only mirrors the last check;
     * setUseCustomCodec's value lasts only until the next call.
     */
    public boolean useCustomCodec() {
        if (localDev != null) {
            useCustomCodec = true;
        } else {
            useCustomCodec = false;
        }
        return useCustomCodec;
    }


    private void setUseCustomCodec(boolean useCustomCodec) {
        this.useCustomCodec = useCustomCodec;
    }

    /**
     * Joins both getCpuInfo entries into one string and matches "arm" or "aarch" without regard to
     * case, so "AArch64 Processor" yields true.
     */
    private boolean isArm() {
        String cpuInfoText = Arrays.toString(getCpuInfo());
        return cpuInfoText.toLowerCase().contains("arm") | cpuInfoText.toLowerCase().contains("aarch");
    }

    /**
     * Replays the current index. Because of the before_song check it restarts nothing while the
     * same URL is still recorded, which holds until pause, stop or the end of the track clears it.
     */
    public void playMusic() {
        playMusic(noMusic);
    }

    /**
     * The stop, pause and resume wrappers act only when a non-empty queue is set; otherwise the
     * call does nothing.
     */
    public void stopMusic() {
        if ((this.musicList != null) && (this.musicList.size() > 0)) {
            stop();
        }
    }

    public void pauseMusic() {
        if ((this.musicList != null) && (this.musicList.size() > 0)) {
            pause();
        }
    }

    public void resumeMusic() {
        if ((this.musicList != null) && (this.musicList.size() > 0)) {
            resume();
        }
    }

    /**
     * Moves the index only and starts no playback; the caller must call playMusic(). In shuffle
     * the index is random, otherwise it steps forward with wrap-around.
     */
    public void nextMusic() {
        if (this.playWay.equals(PLAY_WAY_SHUFFLE)) {
            randomMusic();
            return;
        }

        nextMusicSong();

    }

    /**
     * Wraps to the start, so with 3 songs index 2 becomes 0; an index of -1 becomes 0.
     */
    public void nextMusicSong() {
        if ((this.musicList != null) && (this.musicList.size() > 0)) {
            if (this.noMusic + 1 >= this.musicList.size()) {
                this.noMusic = 0;
            } else {
                this.noMusic += 1;
            }
        }
    }

    public void preMusic() {
        if (this.playWay.equals(PLAY_WAY_SHUFFLE)) {
            randomMusic();
            return;
        }

        preMusicSong();//else default no shuffle

    }

    /**
     * Wraps backwards, so with 3 songs index 0 becomes 2.
     */
    public void preMusicSong() {
        if ((this.musicList != null) && (this.musicList.size() > 0)) {
            if (this.noMusic - 1 < 0) {
                this.noMusic = (this.musicList.size() - 1);
            } else {
                this.noMusic -= 1;
            }
        }
    }

    /**
     * May pick the current index again; the draw is uniform over the whole queue.
     */
    public void randomMusic() {
        if ((this.musicList != null) && (this.musicList.size() > 0)) {
            this.noMusic = this.random.nextInt(this.musicList.size());
        }
    }

    /**
     * Repeat and any unknown play way both step forward through nextMusic, and single repeat
     * leaves the index unchanged so the same track is reopened.
     */
    public void nextMusicByPlayWay() {
        if (this.playWay.equals(PLAY_WAY_SHUFFLE)) {
            randomMusic();
        } else if (this.playWay.equals(PLAY_WAY_REPEAT)) {
            nextMusic();
        } else if (this.playWay.equals(PLAY_WAY_SINGLE_REPEAT)) {
            // single repeat keeps the current song
        } else {
            nextMusic();
        }
    }

    /**
     * With a device, the value is read on a 0 to 15 scale and set as a fraction on the "volume"
     * filter of SVFilterChain: 7.5 becomes 50 and then 0.5, and 15 becomes 1.0. Without a device
     * it is truncated and written as the system music stream index.
     */
    public void setVolume(float volumeDB) {
        if (useCustomCodec()) {
            if (useCustomSoundDevice()) {
                synchronized (this) {
                    Log.d("setVolume", "setVolume:" + volumeDB);
                    SVVolumeFilter vf = (SVVolumeFilter) SVFilterChain.getInstance().getFilter("volume");
                    float vol = volumeDB / 15 * 100;
                    vf.setVolume(vol / 100);
                    Log.d("lhdcLib", "setVolume==>" + (int) volumeDB);
                }
            } else {
                AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volumeDB, 0);
            }
        } else {
            AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volumeDB, 0);
        }

        this.localVolume = ((int) volumeDB);
    }

    /**
     * The system music stream's maximum index, which is the range setVolume expects when no device
     * is present.
     */
    public int getMaxVolume() {
        AudioManager audioMgr = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Stops the MediaPlayer if it is playing, then opens the track through playSavitech whatever
     * its kind. A null queue or a bad index throws inside the try and is only logged.
     */
    public void play() {
        Log.d("play( )", "play( ):" + path);

        if (mediaPlayer.isPlaying()) {
            stop();
        }

        try {
            if (!musicList.get(noMusic).isTidalSong()) {
                playSavitech();
            } else {
                playSavitech();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the lock so the old decoder is closed before openMedia assigns a new one, and another
     * locked call cannot see the decoder half replaced.
     */
    public void playSavitech() {
        synchronized (this) {
            if (localMedCodec != null) {
                localMedCodec.close();
            }
            openMedia(path);
        }
    }

    /**
     * Opens the decoder first and builds localConf afterwards; localConf takes effect when the
     * decoder's open result arrives in decoderActionResult. The format comes from the current
     * queue entry, not from the file. If the file check fails, a toast is shown and the current
     * decoder is left as it is.
     */
    private void openMedia(String song) {
        Logger.d("openMedia  song = " + song);
        SVGenCodec.startLog();
        try {
            if (!SongUtil.CheckSongExist(song)) {
                Toast.makeText(context, this.context.getResources()
                        .getString(R.string.open_songfile_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            ReplyDataTracks.ItemData local = getCurrentSong();

            if (lhdcLib != null) {
                // Stops any running device stream before the new decoder exists, so no RequestData
                // event is served from the old track's format.
                lhdcLib.stopStream();
                old_sample_rate = local.getSampleRate();
                old_bit_rate = local.getBitPerSample();
            }
            localMedCodec = new SVGenCodec();
            localMedCodec.setEventNotify(this);
            localMedCodec.open(song);
            int sampleRate = local.getSampleRate();
            int bitPerSample = local.getBitPerSample();
            Log.d("Tom sampleRate", "sampleRate==>" + sampleRate);
            Log.d("Tom bitPerSample", "bitPerSample==>" + bitPerSample);
            localConf = new SVCodecFormat();
            // With a device and a local track, high rates are capped: 192000/24 gives 96000/24
            // S32, 96000/16 gives 48000/16 S16, and 88200/24 gives 48000/24 S32. At 44100 or
            // below, 24-bit or more gives 48000/24 S32, and anything else stays at 44100/16 S16.
            if (useCustomSoundDevice() && !local.isTidalSong()) {
                if (sampleRate > 44100) {

                    localConf.channel_layout = SVChannelLayout.LAYOUT_STEREO;
                    localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S32;

                    if (sampleRate >= 96000) {
                        if (bitPerSample == 16) {
                            localConf.sampleRate = 48000;
                            localConf.bitPerSample = 16;
                            localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S16;
                        } else {
                            localConf.sampleRate = 96000;
                            localConf.bitPerSample = 24;
                        }
                    } else {
                        localConf.channel_layout = SVChannelLayout.LAYOUT_STEREO;
                        if (bitPerSample == 16) {
                            localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S16;
                            localConf.bitPerSample = 16;
                        } else {
                            localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S32;
                            localConf.bitPerSample = 24;
                        }
                        localConf.sampleRate = 48000;
                    }
                    localConf.channels = 2;
                } else {
                    localConf.channel_layout = SVChannelLayout.LAYOUT_STEREO;
                    localConf.sampleRate = 44100;
                    localConf.channels = 2;
                    if (bitPerSample >= 24) {
                        localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S32;
                        localConf.bitPerSample = 24;
                        localConf.sampleRate = 48000;
                    } else {
                        localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S16;
                        localConf.bitPerSample = 16;
                    }
                }
            } else {
                // Phone output and Tidal tracks always use 44100 Hz, 16-bit stereo, which is the
                // rate AudioTrackThread plays at.
                localConf.channel_layout = SVChannelLayout.LAYOUT_STEREO;
                localConf.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S16;
                localConf.sampleRate = 44100;
                localConf.bitPerSample = 16;
                localConf.channels = 2;
            }
            Log.d("Tom Decode Config", "sample rate:" + localConf.sampleRate);
            Log.d("Tom Decode Config", "bitPerSample:" + localConf.bitPerSample);
        } catch (Exception e) {
            Log.e("Open Media", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The position is in milliseconds and the decoder seeks in whole seconds, so 90500 seeks to
     * 90. Both branches do the same thing, and nothing happens while no decoder exists.
     */
    public void playBySeek(int playPosition) {
        if (useCustomCodec()) {
            synchronized (this) {
                if (localMedCodec != null) {
                    this.currentPosition = playPosition;
                    localMedCodec.seek(currentPosition / 1000);
                }
            }
        } else {
            synchronized (this) {
                if (localMedCodec != null) {
                    this.currentPosition = playPosition;
                    localMedCodec.seek(currentPosition / 1000);
                }
            }
        }
    }

    /**
     * URL of the last track that playMusic started; it blocks a repeat call for the same URL until
     * pause, stop or the end of the track resets it.
     */
    private String before_song = "";

    /**
     * Clears before_song so a later playMusic on the same index reopens the track instead of
     * returning early. The pause result arrives in decoderActionResult, which then stops or pauses
     * the output.
     */
    public void pause() {
        before_song = "";
        if (useCustomCodec()) {
            synchronized (this) {
                if (localMedCodec != null)
                    localMedCodec.pause();
            }

        } else {
            synchronized (this) {
                if (localMedCodec != null)
                    localMedCodec.pause();
            }
        }
    }

    /**
     * Asks the decoder to resume; decoderActionResult restarts the device stream or the AudioTrack
     * when the result comes back.
     */
    public void resume() {
        if (useCustomCodec()) {
            synchronized (this) {
                if (localMedCodec != null)
                    localMedCodec.resume();
            }
        } else {
            synchronized (this) {
                if (localMedCodec != null)
                    localMedCodec.resume();
            }
        }
    }

    /**
     * Closes the decoder and clears before_song; the close result then stops the device stream or
     * the AudioTrack loop.
     */
    public void stop() {
        before_song = "";

        if (useCustomCodec()) {
            synchronized (this) {
                if (localMedCodec != null)
                    localMedCodec.close();
            }

        } else {
            synchronized (this) {
                if (localMedCodec != null)
                    localMedCodec.close();
            }
        }
    }


    /**
     * Ends the device stream and session and unregisters this instance, so no more LHDC events
     * reach it until a listener is set again.
     */
    public void closeSession() {
        synchronized (this) {
            if (lhdcLib != null) {
                Log.d("Tom", "Close session1");
                lhdcLib.stopStream();
                lhdcLib.closeSession();
                lhdcLib.removeEventCallback(this);
                Log.d("Tom", "Close session2");
            }
        }
    }

    /**
     * Clears the list object that setSongs stored, which is the caller's own list, and resets the
     * index to 0.
     */
    public void ResetMusicList() {
        if (this.musicList != null) {
            this.musicList.clear();
        }
        this.noMusic = 0;
    }

    /**
     * Releases the decoder, the queue, the AudioTrack and the LHDC session, and resets the play
     * way to repeat. The static instance fields still point at this object afterwards.
     */
    public void onDestroy() {
        if (this.localMedCodec != null) {
            this.localMedCodec.close();
        }
        if (this.musicList != null) {
            this.musicList.clear();
        }
        if (this.mAudioTrackThread != null) {
            this.mAudioTrackThread.stopAudioTrack();
            this.mAudioTrackThread.release();
            this.mAudioTrackThread = null;
        }
        this.noMusic = 0;
        this.playWay = "repeat";
        if (lhdcLib != null) {
            lhdcLib.stopStream();
            lhdcLib.closeSession();
            lhdcLib.removeEventCallback(this);
        }
    }

    public void setMp3Path(String path) {
        this.path = path;
    }

    public void setOnCompleteListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Stores the given reference, so later changes to the caller's list change the queue, and
     * ResetMusicList or onDestroy empty the caller's list.
     */
    public void setSongs(List<ReplyDataTracks.ItemData> musicList) {
        this.musicList = musicList;
    }

    public List<ReplyDataTracks.ItemData> getSongs() {
        return this.musicList;
    }

    public boolean hasSongs() {
        return (musicList != null) && (musicList.size() > 0);
    }

    /**
     * Reads the decoder's own state; both branches are the same, and the result is false while no
     * decoder exists.
     */
    public boolean isPlaying() {
        if (useCustomCodec()) {
            if ((this.localMedCodec == null) || (!this.localMedCodec.isPlay())) {
                return false;
            } else {
                return true;
            }
        } else {
            if ((this.localMedCodec == null) || (!this.localMedCodec.isPlay())) {
                return false;
            } else {
                return true;
            }
        }
    }

    public boolean isPause() {
        if (useCustomCodec()) {
            if ((this.localMedCodec == null) || (!this.localMedCodec.isPause())) {
                return false;
            } else {
                return true;
            }
        } else {
            if ((this.localMedCodec == null) || (!this.localMedCodec.isPause())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns null for an empty queue, a null queue, or an index outside 0 to size-1, such as the
     * starting -1.
     */
    public ReplyDataTracks.ItemData getCurrentSong() {
        if ((this.musicList != null) && (this.musicList.size() > 0) && (this.noMusic < this.musicList.size()) && (this.noMusic >= 0)) {
            return this.musicList.get(this.noMusic);
        }
        return null;
    }

    public int getCurrentSongIndex() {
        return this.noMusic;
    }

    /**
     * Built from the last whole-second tick, so it moves in steps of 1000 ms; 42 s gives 42000.
     */
    public int getCurrentPosition() {
        if (useCustomCodec()) {

            return this.currentTime * 1000;
        } else {
            return this.currentTime * 1000;
        }
    }

    public int getCurrentTime() {
        return this.currentTime;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setPlayWay(String way) {
        this.playWay = way;
    }

    /**
     * Shuffle ignores musicNo and draws a random index, and an unknown play way steps on from the
     * current index instead of using musicNo.
     */
    public void initMusicNo(int musicNo) {
        if (this.playWay.equals(PLAY_WAY_SHUFFLE)) {
            randomMusic();
        } else if (this.playWay.equals(PLAY_WAY_REPEAT)) {
            this.noMusic = musicNo;
        } else if (this.playWay.equals(PLAY_WAY_SINGLE_REPEAT)) {
            this.noMusic = musicNo;
        } else {
            nextMusic();
        }
    }

    public String getPlayWay() {
        return this.playWay;
    }

    public int getLocalVolume() {
        return this.localVolume;
    }

    public void setLocalVolume(int volume) {
        this.localVolume = volume;
    }

    /**
     * With a device this only sends a request; the value comes back later as a VolumeUpdated
     * event. Without a device it reads the system music volume into localVolume at once.
     */
    public void getLHDCVolume() {
        if (useCustomSoundDevice()) {
            synchronized (this) {
                lhdcLib.getVolume();
            }
        } else {
            AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            localVolume = volume;
            Log.d("getLHDCVolume", "maxVolume==>" + maxVolume);
            Log.d("getLHDCVolume", "volume==>" + volume);
            Log.d("getLHDCVolume", "localVolume==>" + localVolume);
        }
    }

    /**
     * Firmware calls go straight to lhdcLib; upgrade progress comes back as ProgressPercentage
     * events, which are posted as UpgradFMProgress.
     */
    public boolean verifyFirmware(byte[] data) {
        synchronized (this) {
            return lhdcLib.verifyFirmware(data);
        }
    }

    public void upgradeFirmware(byte[] data) {
        synchronized (this) {
            lhdcLib.upgradeFirmware(data);
        }
    }

    public String getLHDCVersion() {
        synchronized (this) {
            return LHDCLib.getVersion();
        }
    }

    /**
     * A fixed string; no codec is queried.
     */
    public String getMediaCodecVersion() {
        synchronized (this) {
            return "1.0";
        }
    }

    /**
     * The query only sends a request, and localDev changes when the DeviceInfoUpdated event
     * arrives, so the two logs here show the value from before the reply.
     */
    public void getDeviceInfo() {
        synchronized (this) {
            Log.d("CheckMusicPlay", "localDev:" + localDev);
            lhdcLib.queryDeviceInfo();
            Log.d("CheckMusicPlay", "localDev:" + localDev);
        }
    }


    /**
     * Last device status that was handled. A repeated status is skipped at the top of
     * StatusChanged, and the field is updated only after the inner switch has run.
     */
    LHDCLib.LHDCStatus currentSate = LHDCLib.LHDCStatus.Disconnected;

    /**
     * Every event except RequestData is handled under this object's lock. SessionOpened asks for
     * device info, which later sets localDev through DeviceInfoUpdated. Disconnected stops
     * playback and the session, clears localDev so later calls use the phone path, and posts an
     * A2dpEvent. Connected records the device and opens a session.
     */
    @Override
    public void StreamEventNotify(LHDCLib.Events ev, Bundle data) {
        synchronized (this) {
            switch (ev) {
                case DeviceInfoUpdated:
                    LHDCDevice dev = data.getParcelable(LHDCLib.Keys.BTDevice.name);
                    if (dev != null) {
                        localDev = dev;
                    }
                    break;
                case StatusChanged:
                    LHDCDevice device = data.getParcelable(LHDCLib.Keys.BTDevice.name);
                    LHDCLib.LHDCStatus str = (LHDCLib.LHDCStatus) data.getSerializable(LHDCLib.Keys.StreamState.name);
                    if (currentSate == str) break;
                    switch (str) {
                        case SessionOpened:
                            lhdcLib.queryDeviceInfo();
                            Timber.d("MusicPlay:SessionOpened");
                            Log.d("CheckMusicPlay", "SessionOpened");
                            break;
                        case Disconnected:
                            Log.d("CheckMusicPlay", "Disconnect No Device object");
                            Timber.d("MusicPlay:Disconnected");
                            try {
                                isHandStop = false;
                                synchronized (MusicPlay.this) {
                                    if (MusicPlay.this.localMedCodec != null) {
                                        this.stopMusic();
                                        this.localMedCodec.close();
                                        Timber.d("MusicPlay:Disconnected2");
                                    }
                                    if (lhdcLib != null) {
                                        lhdcLib.stopStream();
                                        lhdcLib.closeSession();
                                        Timber.d("MusicPlay:Disconnected3");
                                    }
                                }

                                localDev = null;
                                Log.d("CheckMusicPlay", "Disconnect");
                                Timber.d("MusicPlay:Disconnected4");
                                EventBus.getDefault().post(new Event.A2dpEvent(Event.A2dpEvent.Status.Disconnected));
                            } catch (Exception e) {
                                Timber.d("MusicPlay:Disconnected5 ex:" + e.getMessage());
                            }
                            break;
                        case StreamStarted:
                            Timber.d("MusicPlay:StreamStarted");
                            Log.d("CheckMusicPlay", "StreamStarted");
                            break;
                        case Connected:
                            // When no device was known and phone output is running, that playback
                            // is torn down first and the track is reopened with play() after the
                            // session opens, so it moves to the device. Without an AudioTrack
                            // thread the code falls through and only records the device and opens
                            // the session.
                            if (!useCustomCodec()) {

                                if (this.mAudioTrackThread != null) {
                                    Log.d("Tom", "stopAudioTrack");
                                    this.mAudioTrackThread.stopAudioTrack();
                                    this.mediaPlayer.stop();
                                    this.mAudioTrackThread = null;
                                    synchronized (MusicPlay.this) {
                                        if (MusicPlay.this.localMedCodec != null) {
                                            this.stopMusic();
                                            this.localMedCodec.close();
                                            Timber.d("MusicPlay:Disconnected2");
                                        }
                                        if (lhdcLib != null) {
                                            lhdcLib.stopStream();
                                            lhdcLib.closeSession();
                                            Timber.d("MusicPlay:Disconnected3");
                                        }
                                    }

                                    localDev = null;
                                    Log.d("CheckMusicPlay", "Disconnect");
                                    Timber.d("MusicPlay:Disconnected4");

                                    if (device != null) {
                                        localDev = device;
                                        lhdcLib.openSession(SessionName);
                                        Log.d("CheckMusicPlay", "connected   Device object");
                                        play();
                                    }
                                    break;
                                }
                            }
                            if (device != null) {
                                localDev = device;
                                lhdcLib.openSession(SessionName);
                                Log.d("CheckMusicPlay", "connected   Device object");
                            }
                            break;
                    }
                    currentSate = str;
                    break;
                case ProgressPercentage:
                    int value = data.getInt(LHDCLib.Keys.ProgressValue.name);

                    EventBus.getDefault().post(new Event.UpgradFMProgress(value));
                    break;
                case ButtonNotify:
                    // Each button code is turned into an AVRCPEven value for other listeners; the
                    // codes that post 127 also set isHandStop. Codes not matched here are ignored.
                    int code = data.getInt(LHDCLib.Keys.ButtonCode.name);

                    Log.e("ButtonNotify", "==>" + code + "==>" + this.isPlaying_LHDC);
                    if (code == 113) {
                        if (this.isPlaying_LHDC) {
                            this.isHandStop = true;
                            EventBus.getDefault().post(new Event.AVRCPEven(127));

                        } else {
                            EventBus.getDefault().post(new Event.AVRCPEven(126));
                        }
                    } else if (code == 68) {
                        EventBus.getDefault().post(new Event.AVRCPEven(126));
                    } else if (code == 70) {
                        this.isHandStop = true;
                        EventBus.getDefault().post(new Event.AVRCPEven(127));
                    } else if (code == 75) {
                        EventBus.getDefault().post(new Event.AVRCPEven(87));
                    } else if (code == 76) {
                        EventBus.getDefault().post(new Event.AVRCPEven(88));
                    }
                    break;
                case VolumeUpdated:
                    // The device reports 0 to 100 and localVolume keeps 0 to 15: 60 becomes 9 and
                    // 100 becomes 15, with the fraction truncated.
                    int volume = data.getInt(LHDCLib.Keys.VolumeValue.name);
                    Log.d("CheckMusicPlay", "VolumeUpdated" + MusicPlay.this.localVolume + "-" + volume);

                    if (volume != MusicPlay.this.localVolume) {
                        int value1 = data.getInt(LHDCLib.Keys.VolumeValue.name);

                        MusicPlay.this.localVolume = ((int) (value1 / 100.0D * 15.0D));
                        if (this.isShowVolumeWin) {
                            EventBus.getDefault().post(new Event.VolumeUpdated(MusicPlay.this.localVolume));
                        } else {
                            this.isShowVolumeWin = true;
                        }
                    }
                    break;
            }
        }
        // Stream data is fed outside this object's lock: the decoder calls back into this object
        // while holding its own lock, so reading the decoder under this lock could deadlock.
            // stream data is only fed while the decoder is playing and not paused
            if (ev != LHDCLib.Events.RequestData || ((this.localMedCodec != null &&
                    (!localMedCodec.isPlay() || localMedCodec.isPause())) ||
                    (localMedCodec == null))) {
                return;
            }
            try {
                // Reads up to the number of bytes the library asked for and writes only what was
                // read: a request for 4096 that reads 1000 writes 1000, and a read of 0 or less
                // writes nothing.
                int SizeofRequested = data.getInt(LHDCLib.Keys.DataSize.name);
                byte[] codecBuffer = new byte[SizeofRequested];
                int SizeofRead = this.localMedCodec.read(codecBuffer, 0, codecBuffer.length);
                if (SizeofRead > 0) {
                    lhdcLib.writeStream(codecBuffer, SizeofRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Starts the connect page in a new, cleared task, finishes the calling activity when the
     * context is one, and then ends the process through Runtime.exit, so no code after a call to
     * this runs.
     */
    private void ToConnectDevicePage() {
        Intent intent = new Intent(context, ConnectDeviceActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if ((this.context instanceof Activity)) {
            ((Activity) this.context).finish();
        }
        Runtime.getRuntime().exit(0);
    }

    /**
     * Handles decoder results by action code under the lock. Most cases act only when resultCode
     * is 0, and codes not listed are ignored.
     */
    public void decoderActionResult(SVMediaCodec codec, int action, int resultCode) {
        SVGenCodec dec = (SVGenCodec) codec;
        synchronized (this) {
            switch (action) {
                default:
                    break;
                // At end of stream the decoder is closed here, from inside its own callback.
                case 4105:
                    if (dec.isEOF()) {
                        Log.e("SVGenCodec", "Stream eof!!!");
                        dec.close();
                    }
                    break;
                case 4098:
                    // On a successful close, output stops: the device stream when a device is
                    // present, otherwise the AudioTrack loop's stop flag is set.
                    if (resultCode == 0) {
                        Log.d("musicplay", "Close Media");
                        if (useCustomSoundDevice()) {
                            MusicPlay.lhdcLib.stopStream();//停
                        } else {
                            if (this.mAudioTrackThread != null) {
                                this.mAudioTrackThread.stopAudioTrack();
                            }
                        }
                    }
                    break;
                case 4099:
                    // Marks the player as playing and starts output: a device stream in
                    // localConf's format, or the AudioTrackThread that the open result created. A
                    // failing startStream is caught and only logged.
                    if (resultCode == 0) {
                        this.isPlaying_LHDC = true;
                        this.isPaused_LHDC = false;
                        if (useCustomSoundDevice()) {
                            Log.d("SVGenCodec", "Decode play");
                            try {
                                lhdcLib.startStream(formatConv(localConf));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.d("SVGenCodec", "Decode play startstream");
                        } else {
                            this.mAudioTrackThread.start();
                        }
                    }
                    break;
                case 4101:
                    // Like the play result, but on the phone path it clears isStop first, so the
                    // reader loop stopped by a pause or close can run again.
                    if (resultCode == 0) {
                        this.isPaused_LHDC = false;
                        this.isPlaying_LHDC = true;
                        if (useCustomSoundDevice()) {
                            lhdcLib.startStream(formatConv(localConf));
                        } else {
                            this.mAudioTrackThread.isStop = false;
                            this.mAudioTrackThread.start();
                        }
                    }
                    break;
                case 4097:
                    // run when audio decoder opened.
                    if (resultCode == 0) {
                        EventBus.getDefault().post(new Event.LoadingBar());

                        Log.d("SVGenCodec", "Decode open");
                        dec.setOutputFormat(this.localConf);
                        dec.start();
                        Log.d("SVGenCodec", "Decode start");
                        if (!useCustomSoundDevice()) {
                            this.mAudioTrackThread = new AudioTrackThread();
                            this.mAudioTrackThread.initAudioTrack();
                        }
                    } else if (resultCode == -1) {
                        dec.close();
                        EventBus.getDefault().post(new Event.Toast(this.context.getResources().getString(R.string.open_songfile_failed)));
                        this.isPlaying_LHDC = false;
                        this.isPaused_LHDC = false;
                    }
                    break;
                case 4100:
                    // Marks the player as paused, then stops the device stream or pauses the
                    // AudioTrack, the latter only when its play state reads 3.
                    if (resultCode == 0) {
                        this.isPaused_LHDC = true;
                        this.isPlaying_LHDC = false;
                        if (useCustomSoundDevice()) {
                            lhdcLib.stopStream();
                        } else {
                            if (this.mAudioTrackThread.audioTrack.getPlayState() == 3) {
                                this.mAudioTrackThread.audioTrack.pause();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Same test as useCustomCodec: a known device means output goes to LHDC.
     * setUseCustomSoundDevice's value is overwritten at the next call.
     */
    public boolean useCustomSoundDevice() {
        if (localDev != null) {
            useCustomSoundDevice = true;
        } else {
            useCustomSoundDevice = false;
        }

        return useCustomSoundDevice;
    }

    private void setUseCustomSoundDevice(boolean useCustomSoundDevice) {
        this.useCustomSoundDevice = useCustomSoundDevice;
    }

    /**
     * Each tick refreshes the total and the current time. Playback moves on only when the time
     * equals the duration or the decoder is at end of stream: with a duration of 200, tick 199
     * returns and tick 200 closes the decoder, advances by play way and starts the chosen track.
     */
    public void onPlayTimeChanged(SVMediaCodec codec, int secs) {
        SVGenCodec dec = (SVGenCodec) codec;
        this.totalTime = (dec.getDurationInSec());
        this.currentTime = secs;
        Log.d("onPlayTimeChanged", "  totalTime: " + this.totalTime + "   currentTime: " + this.currentTime);
        if ((this.currentTime != dec.getDurationInSec())
                && (!codec.isEOF())) {
            return;
        }
        codec.close();
        // The track is over, so single repeat or a one-song queue may open the same URL again.
        before_song = "";
        nextMusicByPlayWay();
        playMusic();
    }


    public void onGetError(SVMediaCodec codec, Bundle data) {
        com.orhanobut.logger.Logger.d("usrInfo = " + data);
    }

    /**
     * Returns null for a null format. Otherwise it copies channels, rate and bits and adds encRate
     * as the data rate, so 96000/24 stereo becomes 2, 96000, 24 and encRate.
     */
    LHDCConf formatConv(SVCodecFormat inputFormat) {
        if (inputFormat != null) {
            LHDCConf lhdcConf = new LHDCConf();
            lhdcConf.Channels = inputFormat.channels;
            lhdcConf.SampleRate = inputFormat.sampleRate;
            lhdcConf.BitsPerSample = inputFormat.bitPerSample;
            lhdcConf.DataRate = this.encRate;
            return lhdcConf;
        }
        return null;
    }

    /**
     * Reads Downloads/quality.txt whole, sizing the buffer from available(). It returns null when
     * the file is missing, when a read falls short of that size, or when an IOException occurs.
     */
    private byte[] loadQualityTableFromDownload() {
        File externalDownloadsDir = android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        File quality_file = new File(externalDownloadsDir, "quality.txt");
        FileInputStream input_stream;
        try {
            input_stream = new FileInputStream(quality_file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        byte[] quality_table = null;
        try {
            byte[] buffer = new byte[input_stream.available()];
            if (input_stream.read(buffer) == buffer.length) {
                quality_table = buffer;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            input_stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return quality_table;
    }


    /**
     * Only the first two lines of /proc/cpuinfo are read. From the first line, every
     * whitespace-separated token from the third on is joined with a trailing space, so "Processor
     * : AArch64 Processor" gives "AArch64 Processor ". The second line's third token goes to the
     * second entry. Only IOException is caught; a missing line or a short line throws out of the
     * method.
     */
    public String[] getCpuInfo() {
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            arrayOfString = localBufferedReader.readLine().split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] += arrayOfString[i] + " ";
            }
            arrayOfString = localBufferedReader.readLine().split("\\s+");
            cpuInfo[1] += arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    /**
     * Phone output path: it owns one AudioTrack and a reader that moves decoded bytes from
     * localMedCodec into it on a separate thread.
     */
    private class AudioTrackThread {
        private int bufferSize;
        /**
         * Rebuilds the track if it was released, then loops until isStop. It copies a buffer only
         * while the play state is neither 2 nor 1, leaves at end of stream, and releases the track
         * itself when the loop ends.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (AudioTrackThread.this.bRelease) {
                    AudioTrackThread.this.initAudioTrack();
                }
                while (!isStop) {
                    try {
                        if ((AudioTrackThread.this.audioTrack != null)
                                && (AudioTrackThread.this.audioTrack.getPlayState() != 2) &&
                                (AudioTrackThread.this.audioTrack != null) &&
                                (AudioTrackThread.this.audioTrack.getPlayState() != 1)) {
                            byte[] codecBuffer = new byte[AudioTrackThread.this.bufferSize];
                            int SizeofRead = localMedCodec.read(codecBuffer, 0, codecBuffer.length);
                            AudioTrackThread.this.audioTrack.write(codecBuffer, 0, SizeofRead);
                            if (localMedCodec.isEOF()) {
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    AudioTrackThread.this.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        };
        /**
         * Volatile because the decoder callbacks set it from another thread than the reader loop
         * that polls it.
         */
        private volatile boolean isStop = false;
        /**
         * Keeps release idempotent and tells the reader to rebuild the track before a restart.
         */
        private boolean bRelease = false;
        public AudioTrack audioTrack;

        public AudioTrackThread() {
        }

        public void initAudioTrack() {
            // 44100 Hz matches the rate openMedia picks when no device is present; the buffer is
            // the minimum size the platform reports for these settings.
            this.bufferSize = AudioTrack.getMinBufferSize(44100, 12, 2);
            this.audioTrack = new AudioTrack(3, 44100, 12, 2, this.bufferSize, 1);
            this.bRelease = false;
        }

        public void setVolume(float vol) {
            this.audioTrack.setStereoVolume(vol, vol);
        }

        /**
         * Only the first branch starts a reader thread; the second only resumes the track, so the
         * loop that is already running keeps feeding it.
         */
        public synchronized void start() {
            if (this.audioTrack.getPlayState() == 1) {
                Log.d("MusicPlay", "chzhh  the audio  is stopped");
                this.audioTrack.play();
                new Thread(this.runnable).start();
            } else if (this.audioTrack.getPlayState() == 2) {
                Log.d("MusicPlay", "chzhh  the audio  is PLAYSTATE_PAUSED");
                this.audioTrack.play();
            }
        }

        /**
         * Only sets the flag; the reader loop notices it on its next pass and releases the track.
         */
        public void stopAudioTrack() {
            this.isStop = true;
        }

        public synchronized void release() {
            if (this.bRelease) {
                return;
            }
            this.audioTrack.stop();
            this.audioTrack.release();
            this.bRelease = true;
        }
    }

    /**
     * Starts the MediaPlayer once it is prepared and seeks there only when the stored position is
     * above 0.
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int positon;

        public PreparedListener(int paramInt) {
            this.positon = paramInt;
        }

        public void onPrepared(MediaPlayer paramMediaPlayer) {
            Log.d("onPrepared", "onPrepared");
            MusicPlay.this.mediaPlayer.start();
            if (this.positon > 0) {
                MusicPlay.this.mediaPlayer.seekTo(this.positon);
            }
        }
    }
}
