package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Custom view with transport buttons, a position bar counted in seconds and a volume bar. It must
 * be hosted in a MusicPlayerActivity, because the code casts its context to that class, and
 * initMusic() must be called before any control is used.
 */
public class PlayControlPanel extends RelativeLayout {

    private final Context                  context;
    @BindView(R.id.musicControlbar)
    RelativeLayout musicControlbar;
    @BindView(R.id.music_button_switch)
    Button musicButtonSwitch;
    @BindView(R.id.songDuration)
    TextView                               songDuration;
    @BindView(R.id.songInfo)
    TextView                               songInfo;
    @BindView(R.id.songInfo2)
    TextView                               songInfo2;
    @BindView(R.id.songInfo3)
    TextView                               songInfo3;
    @BindView(R.id.btnPre)
    Button                                 btnPre;
    @BindView(R.id.btnPlayPause)
    Button                                 btnPlayPause;
    @BindView(R.id.btnNext)
    Button                                 btnNext;
    @BindView(R.id.songTimebar)
    SeekBar                                songTimebar;
    @BindView(R.id.skbVolume)
    SeekBar                                skbVolume;
    @BindView(R.id.songCurrDuration)
    TextView songCurrDuration;
    private       MusicPlay                musicPlay;
    private       Timer                    timer;
    private boolean beClicked;
    private       int                      mVolume;
    private       float                    initVolume;
    private float maxVolume;
    private boolean isAVRCPEvent = false;
    private Timer preSongTimer = null;
    private int preSongFlag = 0;
    private Timer nextSongTimer = null;
    private int nextSongFlag = 0;
    /**
     * The four AVRCP entry points act only when MyApp.curMusicSource is 0; otherwise they return
     * without doing anything.
     */
    public void PauseSong(){
        if (MyApp.curMusicSource != 0)
            return;
        isAVRCPEvent = true;
        musicPlay.pauseMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
    }
    public void PlaySong(){
        if (MyApp.curMusicSource != 0)
            return;
        isAVRCPEvent = true;
        musicPlay.resumeMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
        initVolume();
    }
    public void ForwardSong(){
        if (MyApp.curMusicSource != 0)
            return;
        isAVRCPEvent = true;
        onBtnNextClicked();
    }
    public void BackwardSong(){
        if (MyApp.curMusicSource != 0)
            return;
        isAVRCPEvent = true;
        onBtnPreClicked();
    }
    private View view;
    private int mProgress;

    public PlayControlPanel(Context context) {//为了在java代码中new
        super(context);
        this.context = context;
        init(null);
    }

    public PlayControlPanel(Context context, AttributeSet attrs) {//为了在xml中使用
        super(context, attrs);
        this.context = context;
        init(attrs);

    }

    public PlayControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The layout is inflated without a parent, then added with MATCH_PARENT so it fills this
        // panel. ButterKnife binds the fields and @OnClick handlers against the inflated view.
        view = View.inflate(context, R.layout.custom_music_play_control_panel, null);
        ButterKnife.bind(this, view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user pause marks the stop as manual (setIsHandStop(true)); resuming clears
                // that mark.
                if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                    musicPlay.pauseMusic();
                    musicPlay.setIsHandStop(true);
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                } else {
                    musicPlay.resumeMusic();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                    musicPlay.setIsHandStop(false);
                }
            }
        });

        skbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mVolume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is being dragged, progress changes are only recorded. The volume
                // is applied once on release, and UpVolume/DownVolume leave the bar alone so it
                // does not jump under the finger.
                beClicked = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (beClicked) {
                    initMusicVolume(mVolume);
                }
                beClicked = false;
            }
        });

        songTimebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public boolean beClick;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress from a user drag is kept; programmatic setProgress calls from the
                // position timer are ignored here.
                if (beClick && fromUser) {
                    mProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                beClick = true;
                mProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (beClick) {
                    // The bar works in seconds and playBySeek takes milliseconds. For example,
                    // releasing at 90 seeks to 90000.
                    musicPlay.playBySeek(mProgress * 1000);
                }
                beClick = false;
            }
        });
    }

    @BindView(R.id.startAddTo)
    ImageView startAddTo;

    public void setOnAddListener(OnClickListener listener) {
        startAddTo.setOnClickListener(listener);
    }


    public void initMusic(MusicPlay musicPlay) {
        this.musicPlay = musicPlay;
        updateSongInfo();
    }

    public void initVolume() {
        Timber.d("PlayControlPanel:initVolume1");
        try {
            // Any failure while reading the volume is logged and ignored. The timer tick calls
            // this again while the bar reads 0 and is not being dragged.
            musicPlay.getLHDCVolume();
            int currVolume = musicPlay.getLocalVolume();
            skbVolume.setProgress(currVolume);
            skbVolume.setMax(musicPlay.getMaxVolume());
        } catch (Exception ex) {
            Timber.d("PlayControlPanel:initVolume2 ex:" + ex.getMessage());
        }
        Timber.d("PlayControlPanel:initVolume3");
    }
    public void UpVolume(){
        int currVolume=musicPlay.getLocalVolume();
        int maxVolume=skbVolume.getMax();
        Log.d("PlayerActivity","max_Volume:"+maxVolume+" localVolume:"+currVolume);
        currVolume++;
        // Clamps the volume to the bar's current maximum, so a step up past the top stays at the
        // maximum.
        currVolume=currVolume>maxVolume?maxVolume:currVolume;
        Log.d("PlayerActivity","max_Volume:"+maxVolume+" localVolume:"+currVolume);
        musicPlay.setVolume(currVolume);
        if (!beClicked)
            skbVolume.setProgress(currVolume);
    }
    public void DownVolume(){
        int currVolume=musicPlay.getLocalVolume();
        currVolume--;
        // Clamps the volume at 0, so a step down never goes negative.
        currVolume=currVolume<0?0:currVolume;
        musicPlay.setVolume(currVolume);
        if (!beClicked)
            skbVolume.setProgress(currVolume);
    }

    /**
     * Polls every 100 ms, starting after 100 ms, on a Timer thread and posts UI work to the
     * Activity. Each call creates a new Timer, so call release() first or the earlier one keeps
     * running.
     */
    public void initCurrDurationTimer() {
        Timber.d("PlayControlPanel:initCurrDurationTimer1");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                long currentPosition = musicPlay.getCurrentPosition();
                if (musicPlay.getCurrentSong() == null)
                    return;
                // getTotalTime() is in seconds; this converts it to milliseconds to match
                // getCurrentPosition().
                long totalTime = musicPlay.getTotalTime() * 1000;
                // With no known length and no position, a total of 1 keeps the label on the
                // current position ("0"). With no length but a running position, total = position,
                // so the label shows the duration text instead.
                if (totalTime == 0 && currentPosition == 0) {
                    totalTime = 1;
                    currentPosition = 0;
                } else if (totalTime == 0)
                    totalTime = currentPosition;
                final long finalTotalTime = totalTime;
                final long finalCurrentPosition = currentPosition;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (skbVolume.getProgress() <= 0 && !beClicked)
                                initVolume();
                            int currSecond = (int) (finalCurrentPosition / 1000L);
                            String songDurationStr = songDuration.getText().toString();
                            String currentPositionStr = SongUtil.FormateDuration(finalCurrentPosition);
                            // Once the position reaches the total, the label repeats the duration
                            // so it never reads past the end.
                            if (finalCurrentPosition >= finalTotalTime)
                                songCurrDuration.setText(songDurationStr);
                            else
                                songCurrDuration.setText(currentPositionStr);
                            if (!songTimebar.isPressed())
                                songTimebar.setProgress(currSecond);
                            updateSongInfo();
                            updateDurationInfo();
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }, 100, 100);
        Timber.d("PlayControlPanel:initCurrDurationTimer2");
    }

    private void initMusicVolume(float volume) {
        musicPlay.setVolume(volume);
    }

    @OnClick(R.id.btnPre)
    public void onBtnPreClicked() {
        try {
            musicPlay.preMusic();
            musicPlay.playMusic();
            updateSongInfo();
           btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
        } catch (Exception ex) {
            EventBus.getDefault().post(new Event.Toast(ex.getMessage()));
        }
    }

    /**
     * First press steps back and starts a one-shot timer; further presses within the window only
     * step back again. After 500 ms the task starts playback of whatever track was reached and
     * resets the count.
     */
    public void onBtnPreClicked2() {
        try {
            synchronized (this) {
                if (preSongFlag < 1){
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                    musicPlay.preMusic();
                    updateSongInfo();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                    if (preSongFlag == 0){
                        preSongTimer = new Timer(true);
                        preSongTimer.schedule(new preSongTask(), 500, 1000);
                    }
                }else{
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                    musicPlay.preMusic();
                    updateSongInfo();
                    btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                }
                preSongFlag ++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class preSongTask extends TimerTask {
        public void run() {
            try{
                // Runs on the daemon Timer thread, not the UI thread. It cancels its own timer so
                // it fires only once.
                synchronized (PlayControlPanel.this) {
                    preSongTimer.cancel();
                    preSongFlag = 0;
                }
                musicPlay.playMusic();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btnNext)
    public void onBtnNextClicked() {
        try {
            musicPlay.nextMusic();
            musicPlay.playMusic();
            updateSongInfo();
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
        } catch (Exception ex) {
            EventBus.getDefault().post(new Event.Toast(ex.getMessage()));
        }
    }

    public void onBtnNextClicked2() {
        try {
            // Same counting scheme as onBtnPreClicked2, with a 1000 ms window.
            if (nextSongFlag < 1){
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                musicPlay.nextMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                if (nextSongFlag == 0){
                    nextSongTimer = new Timer(true);
                    nextSongTimer.schedule(new nextSongTask(), 1000, 1000);
                }
            }else{
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
                musicPlay.nextMusic();
                updateSongInfo();
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
            }
            nextSongFlag ++;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class nextSongTask extends TimerTask {
        public void run() {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Ends the window and starts playback of whatever track was reached.
                        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
                        nextSongTimer.cancel();
                        nextSongFlag = 0;
                        musicPlay.playMusic();
                    }catch (Exception e){
                        nextSongFlag = 0;
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @OnClick(R.id.songTimebar)
    public void onSongTimebarClicked() {
    }

    public void updateDurationInfo() {
        try {
            if (musicPlay.isPlaying() && !musicPlay.isPause())
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
            else
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);
        } catch (Exception ex) {
            Timber.d("PlayControlPanel:updateDurationInfo5 ex:" + ex.getMessage());
        }
    }

    public void updateSongInfo() {
        Timber.d("PlayControlPanel:updateSongInfo1");
        try {
            final ReplyDataTracks.ItemData song = musicPlay.getCurrentSong();
            if (song == null)
                return;
            String title = song.getTitle();
            String artist="";
            if (song.getArtist()!=null && song.getArtist().getName()!=null)
                artist = song.getArtist().getName();
            String albumtitle="";
            if (song.getAlbum()!=null&&song.getAlbum().getTitle()!=null)
                albumtitle = song.getAlbum().getTitle();
            Timber.d("PlayControlPanel:updateSongInfo2");
            // Extra info is loaded only for non-Tidal songs whose publish year is not "1". A
            // failure there is logged and does not stop the rest of the update.
            if (!song.isTidalSong() && !song.getPublishYear().equals("1")) {
                try {
                    SongUtil.setSongSpecialInfo2(context, song);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("updateSongInfo test","1");
                }
            }
            ((MusicPlayerActivity) context).updateCover();
            Timber.d("PlayControlPanel:updateSongInfo3");
            try{
                // The bar maximum is in whole seconds. For example, getTotalTime() of 180 gives
                // 180000 ms, a max of 180, and the duration text from FormateDuration(180000).
                long duration = musicPlay.getTotalTime() * 1000;
                songTimebar.setMax((int) (duration / 1000));
                Timber.d("PlayControlPanel:updateSongInfo4");
                String durationStr = SongUtil.FormateDuration(duration);
                Timber.d("PlayControlPanel:updateSongInfo5");
                songDuration.setText(durationStr);
                Log.e("playControlPanel",duration + " | " + durationStr);
                Timber.d("PlayControlPanel:updateSongInfo6");
            }catch (Exception ex){
                Log.d("updateSongInfo test","2");
                ex.printStackTrace();
            }


            try{
                // Shown in kHz with at most one decimal: 44100 becomes "44.1" and 96000 becomes
                // "96".
                float curr = song.getSampleRate() / 1000f;
                DecimalFormat df = new DecimalFormat("#.#");
                String samplerate = df.format(curr);

                int bitPerSample = song.getBitPerSample();
                String format = song.getMusicformat();

                songInfo.setText(title == null ? "" : title);
                songInfo2.setText(artist+"\n"+albumtitle);
                songInfo3.setText(format + " " + bitPerSample + "bit" + "/" + samplerate + "KHz");

                // Sample rates above CD quality are highlighted
                if (song.getSampleRate() > 44100)
                    songInfo3.setTextColor(Color.BLUE);
                else
                    songInfo3.setTextColor(Color.GRAY);
            }catch (Exception ex){
                Log.d("updateSongInfo test","3");
                ex.printStackTrace();
            }

            if (musicPlay.isPlaying() && !musicPlay.isPause())
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause);
            else
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play);

            // The quality label uses a stricter threshold than the colour above: 48000 is shown in
            // blue but labelled "Normal".
            if (song.getSampleRate() > 48000) {
                ((MusicPlayerActivity) context).UpdateQuality("HiFi");
            } else {
                ((MusicPlayerActivity) context).UpdateQuality("Normal");
            }


            Timber.d("PlayControlPanel:updateSongInfo7");
        } catch (Exception ex) {
            Log.d("updateSongInfo test","4");
            Timber.d("PlayControlPanel:updateSongInfo ex:" + ex.getMessage());
        }
        Timber.d("PlayControlPanel:updateSongInfo end");
    }


    @OnClick(R.id.skbVolume)
    public void onSkbVolumeClicked() {
    }

    /**
     * Stops the position timer. Calling it more than once does nothing further.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setPlayWaySwitchListener(OnClickListener listener) {
        musicButtonSwitch.setOnClickListener(listener);
    }
}
