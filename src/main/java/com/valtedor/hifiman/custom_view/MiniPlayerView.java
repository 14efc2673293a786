/*
 * A compact player bar that inflates custom_mini_player into itself and binds the child views with
 * ButterKnife. Its buttons drive a shared MusicPlay, then refresh the title text, cover, quality
 * label and play/pause icon through updateSongInfo. setMusicPlay must run before any control is
 * used, because the handlers dereference musicPlay. initCurrDurationTimer starts a background
 * poller that posts seek-bar and info updates to the UI thread, and release stops it. The second
 * previous/next variants stop playback and restart it after a one-second delay, so rapid presses
 * only change the selected track.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Duration;

import timber.log.Timber;

public class MiniPlayerView extends RelativeLayout {
    @BindView(R.id.btnPre)
    Button btnPre;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.songInfo)
    TextView songInfo;
    @BindView(R.id.btnPlayPause)
    Button btnPlayPause;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.songTimebar)
    SeekBar songTimebar;
    @BindView(R.id.music_quality)
    TextView music_quality;
    /**
     * Null until setMusicPlay is called. Click handlers, seek handling, timer tasks and
     * updateSongInfo all read it.
     */
    private MusicPlay musicPlay;
    /**
     * The progress poller created by initCurrDurationTimer. release cancels it and clears this
     * field.
     */
    private Timer timer;
    private View view;

    /**
     * Written by loadCover and read straight afterwards by updateCover. It holds the last decoded
     * album art, or null.
     */
    private Bitmap artwork;
    private Timer preSongTimer = null;
    /**
     * Counts onBtnPreClicked2 presses since the delayed restart was armed. Zero means no restart
     * is pending, and preSongTask resets it to 0.
     */
    private int preSongFlag = 0;

    private Timer nextSongTimer = null;
    /**
     * Same role as preSongFlag, for onBtnNextClicked2 and nextSongTask.
     */
    private int nextSongFlag = 0;

    /**
     * Only the XML-inflation constructor exists. The inner layout is added in onFinishInflate, not
     * here.
     */
    public MiniPlayerView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //init the view
        init();
    }

    private void init() {
        //init the view
        view = View.inflate(getContext(), R.layout.custom_mini_player, null);
        // Recurse through the views in the layout and attempt to
        // bind them.
        ButterKnife.bind(this, view);
        // attach the loaded UI to this view (our custom RelativeLayout)
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout was inflated without a parent, so it is attached here and fills this view on
        // both axes.
        addView(view, lp);

        //set listener
        imgCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover and the song text open the same screen with the same tag string. The
                // context must be a BaseActivity, or the cast throws.
                BaseActivity activity = (BaseActivity) getContext();
                activity.goPage(MusicPlayerActivity.class, "com.valtedor.hifiman.from.mini");
            }
        });

        songInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = (BaseActivity) getContext();
                activity.goPage(MusicPlayerActivity.class, "com.valtedor.hifiman.from.mini");
            }
        });

        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses only when the player is playing and not already paused; any other state
                // resumes. The hand-stop flag records whether the user paused it. Previous and
                // next have no listener here because bind connects their @OnClick methods.
                if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                    musicPlay.pauseMusic();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                    musicPlay.setIsHandStop(true);
                } else {
                    musicPlay.resumeMusic();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                    musicPlay.setIsHandStop(false);
                }
            }
        });

        songTimebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only between the start and stop of a touch on the bar. Progress changes made by
            // the poller through setProgress therefore never trigger a seek.
            public boolean beClick;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (beClick && fromUser) {
                    Logger.d("seekBar = " + seekBar);
                    musicPlay.getCurrentSong().getDuration();
                    // Progress is in whole seconds, matching what the poller sets, so it is scaled
                    // to milliseconds: progress 75 seeks to 75000.
                    musicPlay.playBySeek(progress*1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                beClick = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                beClick = false;
            }
        });
    }

    public void setMusicPlay(MusicPlay musicPlay) {
        this.musicPlay = musicPlay;
        updateSongInfo();
    }

    public void updateCover() {
        if (musicPlay.getCurrentSong().getLocalSongCoverUri() == null
                || musicPlay.getCurrentSong().getLocalSongCoverUri().equals("")) {
            imgCover.setImageResource(R.drawable.music_cover);
        } else {
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            sArtworkUri = ContentUris.withAppendedId(sArtworkUri, musicPlay.getCurrentSong().getAlbum().getId());
            loadCover(sArtworkUri);
            // If loadCover fails, artwork is null and the bundled cover image is shown.
            if (artwork == null) {
                imgCover.setImageResource(R.drawable.music_cover);
            } else {
                imgCover.setImageDrawable(new BitmapDrawable(artwork));
            }
        }
    }

    /**
     * Only FileNotFoundException is caught. decodeStream yields null for data it cannot decode,
     * and that also leads to the bundled image. The stream is closed in finally on every path.
     */
    void loadCover(Uri uri) {
        ContentResolver res = getContext().getContentResolver();
        InputStream in = null;
        try {
            in = res.openInputStream(uri);
            artwork = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            artwork = null;
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化进度条计时器
     */
    public void initCurrDurationTimer() {

        // Kept in a final local so the task can cancel its own timer even after release has
        // replaced or cleared the field.
        final Timer currTimer = new Timer();
        timer = currTimer;
        // The first tick runs after 100 ms, then every 500 ms, on the timer's background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Polling stops for good once the static player instance is gone. A missing
                // current song only skips this tick.
                if (MusicPlay.getMusicPlay() == null) {
                    currTimer.cancel();
                    return;
                }
                int currentPosition = musicPlay.getCurrentPosition();
                Duration currDuration = null;
                if (musicPlay.getCurrentSong() == null) {
                    return;
                }
                final long duration = musicPlay.getTotalTime();

                // Whole seconds of position are used as progress: 83450 ms gives 83.
                final int seconds = currentPosition / 1000;
                currDuration = new Duration(seconds);
                currDuration = new Duration(currentPosition);

                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        songTimebar.setMax((int) duration);
                        songTimebar.setProgress(seconds);
                        updateSongInfo();
                    }
                });

            }
        }, 100, 500);

        // Sets the icon once at start. Later ticks keep it current through updateSongInfo.
        if (musicPlay.isPlaying() && !musicPlay.isPause()) {
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
        } else {
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
        }
    }

    /**
     * These four external controls act only when MyApp.curMusicSource is 0; for any other source
     * they do nothing.
     */
    public void PauseSong(){
        if (MyApp.curMusicSource != 0) {
            return;
        }
        musicPlay.pauseMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
    }

    public void PlaySong(){
        if (MyApp.curMusicSource != 0) {
            return;
        }
        musicPlay.resumeMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
    }

    public void ForwardSong(){
        if (MyApp.curMusicSource != 0) {
            return;
        }
        onBtnNextClicked();
    }

    public void BackwardSong(){
        if (MyApp.curMusicSource != 0) {
            return;
        }
        onBtnPreClicked();
    }


    /**
     * 上一首
     */
    @OnClick(R.id.btnPre)
    public void onBtnPreClicked() {
        // Steps back and starts playback at once. The icon is then forced to pause without
        // checking the player's state.
        musicPlay.preMusic();
        musicPlay.playMusic();
        updateSongInfo();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
    }

    /**
     * 上一首
     */
    public void onBtnPreClicked2() {
        // On the first press (flag 0) it changes track, stops playback, zeroes the bar and arms
        // preSongTask. Later presses within that second only step back again. For example, three
        // quick presses move back three tracks, and playback starts once, one second after the
        // first press.
        try {
            if (preSongFlag < 1) {//0
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                musicPlay.preMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                if (preSongFlag == 0) {
                    musicPlay.stopMusic();
                    songTimebar.setProgress(0);
                    // A daemon timer, so it does not keep the process alive. Although scheduled
                    // with a 1 s period, its task cancels it on the first run.
                    preSongTimer = new Timer(true);
                    preSongTimer.schedule(new preSongTask(), 1000, 1000);
                }
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                musicPlay.preMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
            }
            preSongFlag++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下一首
     */
    @OnClick(R.id.btnNext)
    public void onBtnNextClicked() {
        // Same as onBtnPreClicked but advances to the next track.
        musicPlay.nextMusic();
        musicPlay.playMusic();
        updateSongInfo();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
    }


    /**
     * 下一首
     */
    public void onBtnNextClicked2() {
        // Mirrors onBtnPreClicked2, using nextSongFlag, nextSongTimer and nextSongTask.
        try {
            if (nextSongFlag < 1) {//0
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                musicPlay.nextMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                if (nextSongFlag == 0) {
                    musicPlay.stopMusic();
                    songTimebar.setProgress(0);
                    nextSongTimer = new Timer(true);
                    nextSongTimer.schedule(new nextSongTask(), 1000, 1000);
                }
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                musicPlay.nextMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
            }
            nextSongFlag++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "title - artist - album", refreshes the cover and the play/pause icon, and labels the
     * track HiFi only above 48000 Hz: 96000 gives HiFi, while 48000 or 44100 gives Normal. Any
     * exception, for example no current song or musicPlay unset, is logged. The remaining steps
     * are skipped, and views already updated keep their new values.
     */
    public void updateSongInfo() {
        Timber.d("MiniPlayerView:updateSongInfo1");
        try{
            ReplyDataTracks.ItemData song = musicPlay.getCurrentSong();
            String songName = song.getTitle();
            String singerName = song.getArtist().getName();
            String albumName = song.getAlbum().getTitle();
            songInfo.setText(songName +" - "+
                    singerName +" - "+
                    albumName);

            updateCover();
            if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
            }


            if (song.getSampleRate() > 48000) {
                music_quality.setText("HiFi");
            } else {
                music_quality.setText("Normal");
            }

        }catch (Exception ex){
            ex.printStackTrace();
            Timber.d("MiniPlayerView:updateSongInfo ex:"+ex.getMessage());
        }

        Timber.d("MiniPlayerView:updateSongInfo2");


    }

    /**
     * Stops only the progress poller. The previous/next restart timers are left as they are.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the timer thread. It cancels its own timer, clears the press count so the next press
     * arms a new timer, and starts the track that is now selected.
     */
    public class preSongTask extends TimerTask {
        public void run() {
            try {
                preSongTimer.cancel();
                preSongFlag = 0;
                musicPlay.playMusic();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same as preSongTask, for the next-track timer and its press count.
     */
    public class nextSongTask extends TimerTask {
        public void run() {
            try {
                nextSongTimer.cancel();
                nextSongFlag = 0;
                musicPlay.playMusic();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
