/*
 * A playback control panel for the Tidal player screen. It inflates its own layout into this
 * RelativeLayout, binds the buttons, seek bars and text views, and forwards user actions to a
 * shared MusicPlay object. initMusic must be called before any control is used, because every
 * handler dereferences musicPlay. initCurrDurationTimer then starts a background tick that
 * refreshes position, volume and track text on the UI thread until release cancels it. The volume
 * bar's drag flag beClicked is shared by the seek listener, the tick and the Up/Down volume
 * methods, so programmatic updates do not overwrite a bar the user is dragging.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPlayerActivity;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_dialog.TidalPlaylistAddAlertDialog;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.SongUtil;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Duration;

import timber.log.Timber;

public class PlayControlPanelTidal extends RelativeLayout {
    @BindView(R.id.songTimebar)
    SeekBar songTimebar;
    @BindView(R.id.songInfo)
    TextView songInfo;
    @BindView(R.id.songInfo2)
    TextView songInfo2;
    @BindView(R.id.songInfo3)
    TextView songInfo3;
    @BindView(R.id.btnPre)
    Button btnPre;
    @BindView(R.id.btnPlayPause)
    Button btnPlayPause;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.musicControlbar)
    RelativeLayout musicControlbar;
    @BindView(R.id.skbVolume)
    SeekBar skbVolume;
    @BindView(R.id.music_button_switch)
    Button musicButtonSwitch;
    @BindView(R.id.songCurrDuration)
    TextView songCurrDuration;
    @BindView(R.id.songDuration)
    TextView songDuration;
    @BindView(R.id.trackMenu)
    Button trackMenu;
    /**
     * Root of the inflated panel layout. The bound fields are looked up inside it, and it is added
     * as a child of this view.
     */
    private View view;
    /**
     * maxVolume and initVolume are read only by updateVolume.
     */
    private float maxVolume;
    private float initVolume;
    /**
     * Periodic position tick created by initCurrDurationTimer. It holds only the most recent
     * Timer, so each start should be paired with release.
     */
    private Timer timer;
    /**
     * Player shared with the rest of the app. It is null until initMusic, and every click handler
     * and the tick dereference it.
     */
    private MusicPlay musicPlay;
    /**
     * The tick casts this to Activity and updateSongInfo casts it to TidalMusicPlayerActivity, so
     * the hosting context must be such an activity.
     */
    private final Context context;

    /**
     * All three constructors store the context before calling init, because init inflates the
     * layout with it.
     */
    public PlayControlPanelTidal(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public PlayControlPanelTidal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public PlayControlPanelTidal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    /**
     * External pause entry point that acts only while MyApp.curMusicSource is 1. Unlike the
     * play/pause button, it leaves the hand-stop flag untouched.
     */
    public void PauseSong() {
        if (MyApp.curMusicSource != 1)
            return;

        musicPlay.pauseMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
    }

    /**
     * Counterpart of PauseSong: it resumes and shows the pause icon under the same source check,
     * also without touching the hand-stop flag.
     */
    public void PlaySong() {
        if (MyApp.curMusicSource != 1)
            return;

        musicPlay.resumeMusic();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
    }

    /**
     * Source-gated wrapper around the next-button handler, so it skips, starts playback and resets
     * the position display exactly as a tap would.
     */
    public void ForwardSong() {
        if (MyApp.curMusicSource != 1)
            return;

        onBtnNextClicked();
    }

    /**
     * Source-gated wrapper around the previous-button handler, with the same effects as a tap on
     * btnPre.
     */
    public void BackwardSong() {
        if (MyApp.curMusicSource != 1)
            return;

        onBtnPreClicked();
    }

    /**
     * ButterKnife.bind must run first, because every listener below is set on a bound field. The
     * binding also attaches the click handlers for btnPre, btnNext and skbVolume. attrs is not
     * read.
     */
    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_music_play_control_panel_tidal, null);
        ButterKnife.bind(this, view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);

        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playing and not paused means the tap is a pause. Any other state, including
                // stopped, is sent to resumeMusic. The hand-stop flag is set true on a user pause
                // and false on resume.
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

        /* skbVolume */
        skbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Volume reaches the player only when a tracked touch is released, using the last
            // mVolume. beClicked is cleared afterwards, so later programmatic progress changes are
            // not applied.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (beClicked) {
                    initMusicVolume(mVolume);
                }
                beClicked = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                beClicked = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records every change, programmatic ones included, since fromUser is not checked.
                // Only the value present at onStopTrackingTouch is used.
                mVolume = progress;
            }
        });

        // mProgress starts at the bar's position and only the user's drag updates it, so the
        // timer's setProgress calls cannot trigger a seek.
        songTimebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True between the start and stop of a touch on the position bar. It is separate from
            // the volume bar's beClicked.
            public boolean beClick;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (beClick) {
                    // The track duration is treated as seconds and widened to long before scaling
                    // to milliseconds; the seek target is mProgress percent of it. Example: a 240
                    // s track released at 25 gives 240000 × 0.25 = 60000 ms.
                    long totalDuration = (long) musicPlay.getCurrentSong().getDuration() * 1000;
                    musicPlay.playBySeek((int) ((double) totalDuration * ((double) mProgress / 100.0)));
                }
                beClick = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                beClick = true;
                mProgress = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (beClick && fromUser) {
                    mProgress = progress;
                }
            }
        });

        trackMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReplyDataTracks.ItemData itemData = musicPlay.getCurrentSong();
                if (itemData == null)  //no song in play list
                    return;
                showPopupMenu(trackMenu, itemData);
            }
        });
    }

    /**
     * Builds a fresh popup each time it is called. The toggles act on the itemData captured here,
     * not on whatever is playing when they are tapped.
     */
    void showPopupMenu(View view, ReplyDataTracks.ItemData itemData) {
        View popupMenuView = View.inflate(getContext(), R.layout.popup_menu, null);
        PopupWindow popupWindow = new PopupWindow(popupMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));  //要为popupWindow设置一个背景才有效

        //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        int xOff = (int) -getResources().getDimension(R.dimen.menu_icon_height);
        // showAsDropDown places the popup below the anchor. The negative y offset of the anchor's
        // height lifts it to the anchor's top edge, and xOff shifts it left by one menu icon
        // height.
        popupWindow.showAsDropDown(view, xOff, -view.getHeight());

        ToggleButton menuIconFavorites = popupMenuView.findViewById(R.id.iconFavorites);
        ToggleButton menuIconAddPlaylist = popupMenuView.findViewById(R.id.iconAddPlaylist);

        menuIconAddPlaylist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the toggle is reset and the login dialog is shown, so the
                // toggle does not stay checked for an action that did not happen.
                if (MyApp.memberData == null) {
                    menuIconAddPlaylist.setChecked(false);
                    TidalLoginAlertDialog.createDialog(getContext()).showAlertDialog();
                    return;
                }
                // The playlist dialog takes a list, so the single track is wrapped. view is the
                // anchor passed into showPopupMenu.
                ArrayList<ReplyDataTracks.ItemData> playlistAddItemDataList = new ArrayList<>();
                playlistAddItemDataList.add(itemData);
                TidalPlaylistAddAlertDialog.createDialog(context).showAlertDialog(view, playlistAddItemDataList);
            }
        });

        {
            // The initial state comes from the local favorites cache and is set before the
            // listener is attached, so it does not trigger a network add or delete.
            menuIconFavorites.setChecked(MyMusicDataObject.getInstance(getContext()).containTrack(itemData.getId()));

            menuIconFavorites.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Captured because inside the nested Runnables "this" would refer to the
                    // Runnable. Each revert hands it to TidalUtil.setCheckedQuietly together with
                    // the restored state.
                    final CompoundButton.OnCheckedChangeListener self = this;
                    if (MyApp.memberData == null) {
                        TidalUtil.setCheckedQuietly(menuIconFavorites, false, self);
                        TidalLoginAlertDialog.createDialog(getContext()).showAlertDialog();
                        return;
                    }
                    // Checked means add and unchecked means delete. Each request reports back
                    // through one of three callbacks, and all view work in them is posted through
                    // runOnUiThread, which requires getContext() to be a BaseActivity.
                    if (isChecked) {
                        CloudApi.getInstance(getContext())
                                .callAddFavoritesTrack(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), itemData.getId(), new TidalFavoritesAddDeleteListener() {
                                    @Override
                                    public void onSuccess(ReplyDataBase reply) {
                                        // The local cache is updated before the UI post, so popups
                                        // opened later read the new state from it.
                                        MyMusicDataObject.getInstance(getContext()).addTrack(itemData.getId());

                                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                popupWindow.dismiss();
                                                Toast.makeText(getContext(), R.string.skey_55, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(ReplyDataBase replyDataBase) {
                                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed add rolls the toggle back to unchecked
                                                // and shows the reply text. The popup is not
                                                // dismissed.
                                                TidalUtil.setCheckedQuietly(menuIconFavorites, false, self);
                                                Toast.makeText(getContext(), replyDataBase.toString(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TidalUtil.setCheckedQuietly(menuIconFavorites, false, self);
                                                Toast.makeText(getContext(), errorMsg.toString(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                    } else {
                        CloudApi.getInstance(getContext())
                                .callDelFavoritesTrack(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), itemData.getId(), new TidalFavoritesAddDeleteListener() {
                                    @Override
                                    public void onSuccess(ReplyDataBase reply) {
                                        // Mirror of the add path: on success the id is removed
                                        // from the local cache, then the popup is dismissed and
                                        // skey_56 is shown.
                                        MyMusicDataObject.getInstance(getContext()).removeTrack(itemData.getId());

                                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                popupWindow.dismiss();
                                                Toast.makeText(getContext(), R.string.skey_56, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(ReplyDataBase replyDataBase) {
                                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed delete restores the checked state,
                                                // matching the state before the tap.
                                                TidalUtil.setCheckedQuietly(menuIconFavorites, true, self);
                                                Toast.makeText(getContext(), replyDataBase.toString(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TidalUtil.setCheckedQuietly(menuIconFavorites, true, self);
                                                Toast.makeText(getContext(), errorMsg.toString(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Must be called before any other use of the panel. The volume bar's range is set to the
     * player's maximum, so its progress uses the same units that setVolume and getLocalVolume
     * exchange.
     */
    public void initMusic(MusicPlay musicPlay) {
        this.musicPlay = musicPlay;

        skbVolume.setMax(musicPlay.getMaxVolume());

        updateSongInfo();
    }

    /**
     * Copies the player's current volume onto the bar.
     */
    public void initVolume() {
        int defaultVolume = musicPlay.getLocalVolume();
        skbVolume.setProgress(defaultVolume);
    }

    /**
     * The task runs on the Timer's own thread, reading the player there and posting view updates
     * to the UI thread through the context, which must be an Activity. It first runs after 100 ms,
     * then every 500 ms until release cancels it.
     */
    public void initCurrDurationTimer() {
        timer = new Timer();
        TimerTask timerTaskObj = new TimerTask() {
            public void run() {
                int currPos = musicPlay.getCurrentPosition();
                final ReplyDataTracks.ItemData itemData =  musicPlay.getCurrentSong();
                if (itemData == null)  //no song in play list
                    return;

                // Position is a percentage of the duration in milliseconds; a zero duration yields
                // 0 instead of dividing by zero. Example: currPos 90000 ms on a 180 s track gives
                // 90000 / 180000 × 100 = 50.
                long totalDuration = (long)itemData.getDuration() * 1000;

                final int pos = (totalDuration == 0) ? 0 : (int) ((float) currPos / totalDuration * 100);
                final Duration duration = new Duration(currPos);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A volume bar at 0 is re-read from the player on every tick unless it is
                        // being dragged.
                        if (skbVolume.getProgress() <= 0 && !beClicked) {
                            initVolume();
                        }

                        songCurrDuration.setText(SongUtil.FormateDuration(duration.getMillis()));
                        // A bar held by the user is left alone, so the tick does not move it
                        // mid-drag.
                        if (!songTimebar.isPressed())
                            songTimebar.setProgress(pos);
                        // Track text, cover and play icon are refreshed on every tick, so player
                        // changes made elsewhere appear within about half a second.
                        updateSongInfo();
                    }
                });
            }
        };
        timer.schedule(timerTaskObj, 100, 500);
    }

    /**
     * Applies the dragged value unchanged; the float comes from the bar's integer progress.
     */
    private void initMusicVolume(float volume) {
        double monaural = 100;
        // log-scale value, computed but not applied
        double static_value = Math.log(monaural - volume) / Math.log(monaural);
        musicPlay.setVolume(volume);
    }

    /**
     * Steps the player one unit up, clamped to the bar's maximum, which initMusic took from the
     * player. Example: a local volume of 15 with a max of 15 stays at 15. The bar is not moved
     * while the user is dragging it.
     */
    public void UpVolume() {
        int currVolume = musicPlay.getLocalVolume();
        int maxVolume = skbVolume.getMax();
        int currUpVolume = currVolume + 1;
        if (currUpVolume > maxVolume) {
            currUpVolume = maxVolume;
        }

        musicPlay.setVolume(currUpVolume);
        if (!beClicked) {
            skbVolume.setProgress(currUpVolume);
        }
    }

    /**
     * Steps one unit down with a floor of 0, so a player already at 0 is set to 0 again. The bar
     * follows unless it is being dragged.
     */
    public void DownVolume() {
        int currVolume = musicPlay.getLocalVolume();
        int currDownVolume = currVolume - 1;
        if (currDownVolume < 0) {
            currDownVolume = 0;
        }

        musicPlay.setVolume(currDownVolume);
        if (!beClicked) {
            skbVolume.setProgress(currDownVolume);
        }
    }

    /**
     * Moves back, starts playback at once, and resets the position display to 00:00 and 0 until
     * the next tick corrects it.
     */
    @OnClick(R.id.btnPre)
    public void onBtnPreClicked() {
        musicPlay.preMusic();
        musicPlay.playMusic();
        songCurrDuration.setText("00:00");
        songTimebar.setProgress(0);
        updateSongInfo();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
    }

    /**
     * Counts rapid taps on the delayed previous path. Zero means no delayed start is pending.
     */
    private int preSongFlag = 0;
    private Timer preSongTimer = null;

    /**
     * Delayed variant: each tap moves back one track, but only the first tap in a burst stops
     * playback and schedules a one-second delay, after which preSongTask plays whatever track the
     * taps reached. Example: three taps within a second step back three tracks, raise preSongFlag
     * to 3, and start one playback. Exceptions are printed and swallowed.
     */
    public void onBtnPreClicked2() {
        try {

            // 显示暂停图片
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);

            musicPlay.preMusic();

            updateSongInfo();

            // 显示播放图片
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);

            if (preSongFlag < 1) {

                if (preSongFlag == 0) {
                    musicPlay.stopMusic();
                    songCurrDuration.setText("00:00");
                    songTimebar.setProgress(0);

                    // A daemon timer, so a pending delay does not keep the process alive.
                    preSongTimer = new Timer(true);
                    preSongTimer.schedule(new preSongTask(), 1000, 1000);
                }
            }

            preSongFlag++;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer's thread. Cancelling its own timer first turns the 1000 ms repeat into a
     * one-shot, and resetting the flag lets the next tap start a new burst.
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

    /**
     * Same as onBtnPreClicked but forward; also reached through ForwardSong.
     */
    @OnClick(R.id.btnNext)
    public void onBtnNextClicked() {
        musicPlay.nextMusic();
        musicPlay.playMusic();
        songCurrDuration.setText("00:00");
        songTimebar.setProgress(0);
        updateSongInfo();
        btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
    }

    /**
     * Tap counter for the delayed next path, mirroring preSongFlag.
     */
    private int nextSongFlag = 0;
    private Timer nextSongTimer = null;

    /**
     * Forward twin of onBtnPreClicked2, with the same burst counting and one-second delayed start.
     */
    public void onBtnNextClicked2() {
        try {

            // 显示暂停图片
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);

            musicPlay.nextMusic();

            updateSongInfo();

            // 显示播放图片
            btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);

            if (nextSongFlag < 1) {

                if (nextSongFlag == 0) {
                    musicPlay.stopMusic();
                    songCurrDuration.setText("00:00");
                    songTimebar.setProgress(0);

                    nextSongTimer = new Timer(true);
                    nextSongTimer.schedule(new nextSongTask(), 1000, 1000);
                }
            }

            nextSongFlag++;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same one-shot behaviour as preSongTask, for the next path.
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
     * Bound as the volume bar's click target. The bar's real handling is the seek listener in
     * init.
     */
    @OnClick(R.id.skbVolume)
    public void onSkbVolumeClicked() {
        // skbVolume click does nothing
    }

    /**
     * Fills the title, artist/album and duration views from the current track, asks the host
     * TidalMusicPlayerActivity to refresh the cover, and sets the play/pause icon from the player
     * state. With no current track, or a host of another type, the exception is printed and the
     * remaining updates are skipped.
     */
    public void updateSongInfo() {
        try {
            ReplyDataTracks.ItemData itemData = musicPlay.getCurrentSong();
            final String name = itemData.getTitle();
            // A missing artist or album, or a missing name on either, becomes an empty string, so
            // the second line never shows null.
            final String artist = (itemData.getArtist() != null && itemData.getArtist().getName() != null) ? itemData.getArtist().getName() : "";
            final String album = (itemData.getAlbum() != null && itemData.getAlbum().getTitle() != null) ? itemData.getAlbum().getTitle() : "";

            try {
                // Widened to long before multiplying by 1000, so the millisecond value cannot
                // overflow int.
                long totalDuration = (long)itemData.getDuration() * 1000;
                final String duration = SongUtil.FormateDuration(totalDuration);
                songDuration.setText(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                songInfo.setText(name);
                // Artist and album share one view on two lines, and songInfo3 is cleared.
                songInfo2.setText(artist + "\n" + album);
                songInfo3.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((TidalMusicPlayerActivity)context).updateCover();

            // playing
            if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the play/pause icon is refreshed here, and errors are logged instead of thrown.
     */
    public void updateDurationInfo() {
        try  {
            if (musicPlay.isPlaying() && !musicPlay.isPause()) {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_pause_while);
            } else {
                btnPlayPause.setBackgroundResource(R.drawable.hifiman_music_button_play_while);
            }
        } catch (Exception e) {
            Timber.d("PlayControlPanelTidal:updateDurationInfo5 ex:" + e.getMessage());
        }
    }

    public void updateVolume() {
        // Scales initVolume into a 0–100 range against maxVolume. Example: initVolume 8 with
        // maxVolume 16 gives 50.
        int vol = (int) ((float) initVolume / maxVolume * 100);
        Logger.d("" + ("vol = " + vol));
        skbVolume.setProgress(vol);
    }

    /**
     * Cancels and drops the position tick. A second call finds null and does nothing.
     */
    public void release() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * What the switch button does is left entirely to the caller.
     */
    public void setPlayWaySwitchListener(OnClickListener listener) {
        musicButtonSwitch.setOnClickListener(listener);
    }

    /**
     * True while the volume bar is being dragged. It is shared with the tick and with
     * UpVolume/DownVolume so they do not move the bar under the user's finger.
     */
    private boolean beClicked;     // use for skbVolume
    /**
     * mVolume is the volume bar's last progress, and mProgress is the position-bar percentage
     * chosen in the current drag.
     */
    private int mVolume, mProgress;
}
