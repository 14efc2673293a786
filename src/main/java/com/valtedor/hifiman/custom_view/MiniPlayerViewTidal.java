/*
 * Shows a compact Tidal player bar with a cover image, a one-line track text, a seek bar and
 * previous, play/pause and next buttons, all driven by the MusicPlay passed in through
 * setMusicPlay. The layout is inflated and bound in onFinishInflate, so the view has to come from
 * XML, and setMusicPlay must be called before any control or the progress timer is used.
 * initCurrDurationTimer polls the player every 500 ms and updates the seek bar, text, cover and
 * play icon on the UI thread, while a user drag on the seek bar is turned back into a seek.
 * PauseSong, PlaySong, ForwardSong and BackwardSong act only while MyApp.curMusicSource equals 1.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPlayerActivity;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MiniPlayerViewTidal extends RelativeLayout {
    private View view;

    @BindView(R.id.songTimebar)
    SeekBar songTimebar;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.songInfo)
    TextView songInfo;
    @BindView(R.id.btnPre)
    Button btnPre;
    @BindView(R.id.btnPlayPause)
    Button btnPlayPause;
    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * Player that every control, the seek bar and the timer read and command; it stays null until
     * setMusicPlay, so any control used before that call throws.
     */
    private MusicPlay musicPlay;
    private Bitmap artwork;
    /**
     * Progress poller created by initCurrDurationTimer and cancelled by release.
     */
    private Timer timer;
    public MiniPlayerViewTidal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children can only be inflated and bound after XML inflation has finished, so setup waits
        // until this point.
        init();
    }

    private void init() {
        //加载布局文件
        view = View.inflate(getContext(), R.layout.custom_mini_player_tidal, null);

        //view注解
        ButterKnife.bind(this, view);

        // By this point ButterKnife.bind has filled songTimebar, btnPlayPause and the other bound
        // fields and has wired btnPre and btnNext, so the listeners below must come after it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);

        // Tapping either the cover or the text opens the full player screen; both cast the context
        // to BaseActivity, so the view has to be hosted in one.
        imgCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).goPage(TidalMusicPlayerActivity.class, "com.valtedor.hifiman.from.mini");
            }
        });
        songInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getContext()).goPage(TidalMusicPlayerActivity.class, "com.valtedor.hifiman.from.mini");
            }
        });
        //播放或暂停事件
        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses only when the player reports playing and not paused, and resumes in every
                // other state, including stopped; the icon shows what the next tap will do, and
                // setIsHandStop records whether the user stopped playback by hand.
                if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                    musicPlay.pauseMusic();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
                     musicPlay.setIsHandStop(true);
                } else {
                    musicPlay.resumeMusic();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
                    musicPlay.setIsHandStop(false);
                }
            }
        });
        songTimebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only between touch start and touch stop, so progress written by the timer, or
            // any change outside a drag, never triggers a seek.
            public boolean beClick;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (beClick && b) {
                    Logger.d("seekBar = " + seekBar);
                    // Duration is scaled by 1000 to the units that playBySeek and
                    // getCurrentPosition use, and i is a 0 to 100 percentage; for example, a
                    // duration of 200 dragged to 25 seeks to 200000 × 0.25 = 50000.
                    long duration = musicPlay.getCurrentSong().getDuration() * 1000L;
                    musicPlay.playBySeek((int) (duration * ((double) i / (double) 100)));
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

        //给播放按钮着色
        btnPlayPause
                .getBackground()
                .setColorFilter(Color.parseColor("#01A89E"), PorterDuff.Mode.SRC_IN);
    }

    //设置歌曲实例
    public void setMusicPlay(MusicPlay musicPlay) {
        // Fills the text, cover and icon straight away, so the bar shows the current song before
        // the timer's first tick.
        this.musicPlay = musicPlay;

        updateSongInfo();
    }

    //更新封面
    public void updateCover() {

        // The album's cover id is turned into a URL by TidalUtil with 320 as its second argument;
        // Glide shows the music_cover drawable while loading and on failure, and a null song or
        // album makes this throw.
        String cover= musicPlay.getCurrentSong().getAlbum().getCover();

        String url= TidalUtil.convertCoverUrl(cover, 320) ;
        Glide.with(getContext()).load(url).placeholder(R.drawable.music_cover).error(R.drawable.music_cover).into(imgCover);
    }

    public void initCurrDurationTimer() {
        // The task cancels through this local reference, so it can still stop itself after release
        // has cleared the field or a later call has replaced it.
        final Timer currTimer = new Timer();
        timer=currTimer;
        // The first run comes after 100 ms and later runs every 500 ms, all on the timer's own
        // thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Stops polling for good once the static Tidal player is gone; otherwise each tick
                // reads the musicPlay field.
                if(MusicPlay.getMusicPlayTidal()==null){
                    currTimer.cancel();
                    return;
                }
                int dur = musicPlay.getCurrentPosition();
                ReplyDataTracks.ItemData currentSong = musicPlay.getCurrentSong();
                // With no current song the tick is skipped, but the timer keeps running.
                if(currentSong==null){
                    return;
                }
                long totalTime = currentSong.getDuration()*1000L;
                // Position as a truncated percentage of duration, computed in float; for example,
                // 30000 against 120 × 1000 = 120000 gives 25.
                final int progress = (int) (dur / (float) totalTime* 100);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are changed only on the UI thread, which requires the context to
                        // be an Activity; because updateSongInfo runs here, the cover load is
                        // requested again on every tick.
                        songTimebar.setProgress(progress);
                        updateSongInfo();
                    }
                });
            }
        }, 100L, 500L);

        //根据播放状态，加载不同的图标
        if (musicPlay.isPlaying() && !musicPlay.isPause()) {
            // Sets the icon once when the timer starts; after that, each tick keeps it current
            // through updateSongInfo.
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
        } else {
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
        }

    }

    public void PauseSong() {

        // Acts only when MyApp.curMusicSource is 1; unlike the play/pause button, it leaves the
        // hand-stop flag unchanged.
        if (MyApp.curMusicSource != 1) return;

        musicPlay.pauseMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
    }

    public void PlaySong() {
        if (MyApp.curMusicSource != 1) return;
        musicPlay.resumeMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
    }

    public void ForwardSong() {
        // Forward and backward reuse the click handlers behind the same source check.
        if (MyApp.curMusicSource != 1) return;
        onBtnNextClicked();
    }

    public void BackwardSong() {
        if (MyApp.curMusicSource != 1) return;
        onBtnPreClicked();
    }

    @OnClick(R.id.btnPre)
    public void onBtnPreClicked() {

         // Steps back one track and starts it at once; the icon is set to pause without asking the
         // player for its state.
         musicPlay.preMusic();
         musicPlay.playMusic();
         updateSongInfo();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
    }

    public void onBtnPreClicked2() {
        try {
            // Batches rapid presses. The first press, with the flag at 0, stops playback, zeroes
            // the bar and schedules preSongTask one second later. Further presses before the task
            // fires only step back and refresh the text, so three quick presses move back three
            // tracks and start playback once. Any exception is printed and swallowed.
            if (preSongFlag < 1) {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
                musicPlay.preMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
                if (preSongFlag == 0) {
                    musicPlay.stopMusic();
                    songTimebar.setProgress(0);
                    preSongTimer = new Timer(true);
                    preSongTimer.schedule(new preSongTask(), 1000, 1000);
                }
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
                musicPlay.preMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
            }

            // Counts the presses since the pending start; preSongTask resets it to 0.
            preSongFlag++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnNext)
    public void onBtnNextClicked() {

         // Advances one track and starts it at once, with the icon forced to pause.
         musicPlay.nextMusic();
         musicPlay.playMusic();
         updateSongInfo();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
    }


    public void onBtnNextClicked2() {
        try {
            // Uses the same batching as onBtnPreClicked2, with nextSongFlag, nextSongTimer and
            // nextSongTask instead.
            if (nextSongFlag < 1) {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
                musicPlay.nextMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
                if (nextSongFlag == 0) {
                    musicPlay.stopMusic();
                    songTimebar.setProgress(0);
                    nextSongTimer = new Timer(true);
                    nextSongTimer.schedule(new nextSongTask(), 1000, 1000);
                }
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
                musicPlay.nextMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
            }

            nextSongFlag++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presses waiting for the delayed start; 0 means no start is scheduled.
     */
    private int preSongFlag = 0;
    private Timer preSongTimer = null;

    /**
     * Runs once in practice: it cancels its own timer before the first repeat, resets the press
     * count and starts the chosen track from the timer's thread.
     */
    public class preSongTask extends TimerTask {

        @Override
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

    private int nextSongFlag = 0;
    private Timer nextSongTimer = null;

    /**
     * Counterpart of preSongTask for next presses; it resets nextSongFlag and starts playback one
     * second after the first press.
     */
    public class nextSongTask extends TimerTask {

        @Override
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

    /**
     * The text joins the title, the first artist and the album with " - "; a null or empty artist
     * list leaves the middle empty, as in "Song -  - Album".
     */
    private void updateSongInfo() {


        // Any exception, such as a null player or song, is printed, and the views keep whatever
        // had been set before it.
        try {
            ReplyDataTracks.ItemData currentSong = musicPlay.getCurrentSong();

            String title = currentSong.getTitle();
            List<ReplyDataTracks.Artist> artists = currentSong.getArtists();
            String artistName="";
            if (artists!= null && artists.size()!=0 ){
                artistName = artists.get(0).getName();
            }
            String currentAlbumTitle = currentSong.getAlbum().getTitle();

            songInfo.setText(  title + " - " + artistName + " - " + currentAlbumTitle  );

            updateCover();
            if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stops the progress poller; a second call does nothing because the field is cleared.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
