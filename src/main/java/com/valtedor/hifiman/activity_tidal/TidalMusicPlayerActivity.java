/*
 * Runs the Tidal now-playing screen: a control panel with cover image, and a queue list that can
 * be swapped in with a play-mode picker. The track list and start index arrive through a sticky
 * MusicPlayEvent. onStart hands them to the shared Tidal MusicPlay instance, picks the play mode
 * and starts playback, while onResume refreshes the panel, the mode toggles and the list from that
 * instance. The BGMode flag, set in onPause, makes later onStart calls skip the stop-and-restart
 * path. List taps, EventBus events, media-button hooks and volume keys all route to MusicPlay or
 * to PlayControlPanelTidal.
 */
package com.valtedor.hifiman.activity_tidal;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity.SearchActivity;
import com.valtedor.hifiman.custom_view.PlayControlPanelTidal;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TidalMusicPlayerActivity extends BaseActivity {
    @BindView(R.id.imgShuffle)
    ToggleButton imgShuffle;
    @BindView(R.id.imgRepeat)
    ToggleButton imgRepeat;
    @BindView(R.id.imgSingleRepeat)
    ToggleButton imgSingleRepeat;
    @BindView(R.id.imgOutput)
    ToggleButton imgOutput;

    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.playControlPanel)
    PlayControlPanelTidal playControlPanel;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    private Bitmap artwork;

    /**
     * Intent action for entry from the mini player; with it, onStart keeps the current playback
     * instead of loading a new queue.
     */
    public static final String ACTION_FROM_MINI = "com.valtedor.hifiman.from.mini";
    private MyAdapter mAdapter;
    /**
     * Queue and start index stored by onMusicPlayEvent; onStart reads them only when it builds a
     * new playback.
     */
    private List<ReplyDataTracks.ItemData> tracks;
    private int currTrackIndex;
    private MusicPlay musicPlay;
    private String playWay;
    /**
     * Set true in onPause and only set false inside a branch that requires it to be false already,
     * so once the activity has paused it stays true and onStart reuses the running playback.
     */
    private boolean BGMode =false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.songPlayinglist)
    RecyclerView songPlayinglist;
    @BindView(R.id.playWay_layout)
    LinearLayout playWayLayout;

    @BindView(R.id.music_button_switch2)
    Button musicButtonSwitch;
    @BindView(R.id.progressBarView)
    ScrollView progressBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_tidal);
        ButterKnife.bind(this);
        MusicPlay.getInstance(this).getLHDCVolume();

        initView();
        initListener();
    }

    private void initView() {
        toolbar.setLeftIcon(R.drawable.button_back_white);
        toolbar.hideRightIcon();

        songPlayinglist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this);
        songPlayinglist.setAdapter(mAdapter);
        // Hidden from the start; onLoadingBar hides it again and nothing in this class shows it.
        progressBarView.setVisibility(View.GONE);
    }

    private void initListener() {
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(SearchActivity.class);
            }
        });

        // Swaps the control panel for the picker and queue, redraws the rows so the highlight
        // matches the current song, and scrolls the list to that song.
        playControlPanel.setPlayWaySwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playControlPanel.setVisibility(View.GONE);
                playWayLayout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                songPlayinglist.getLayoutManager().scrollToPosition(musicPlay.getCurrentSongIndex());
            }
        });

        //button in playWayLayout
        musicButtonSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                        // Returns to the control panel and keeps the list scrolled
                                        // to the playing song.
                                        if (view.getId() == R.id.music_button_switch2) {
                                            playControlPanel.setVisibility(View.VISIBLE);
                                            playWayLayout.setVisibility(View.GONE);
                                            songPlayinglist.getLayoutManager().scrollToPosition(musicPlay.getCurrentSongIndex());
                                        }
                                    }
        });

        // The three mode toggles act as one radio group. The mode is stored both in MusicPlay and
        // in MyApp.PlayWay_Tidal so a later onStart can restore it, then every toggle is cleared
        // and the tapped one is set. Because initPlayWayChecked has just cleared it, !isChecked()
        // is true, so it ends checked whatever its prior state. The picker then closes.
        imgShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay.setPlayWay("shuffle");
                MyApp.PlayWay_Tidal = "shuffle";
                initPlayWayChecked();
                imgShuffle.setChecked(!imgShuffle.isChecked());

                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        // Same sequence as shuffle, with the "repeat" mode.
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay.setPlayWay("repeat");
                MyApp.PlayWay_Tidal = "repeat";
                initPlayWayChecked();
                imgRepeat.setChecked(!imgRepeat.isChecked());

                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        // Same sequence as shuffle, with the "single_repeat" mode.
        imgSingleRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay.setPlayWay("single_repeat");
                MyApp.PlayWay_Tidal = "single_repeat";
                initPlayWayChecked();
                imgSingleRepeat.setChecked(!imgSingleRepeat.isChecked());

                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        // Only closes the picker; it sets no mode and does not clear the other toggles.
        imgOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        // A row tap plays that index and refreshes the panel's song info. It then redraws the rows
        // so the green highlight moves, scrolls to the row and returns to the control panel.
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                musicPlay.playMusic(position);

                playControlPanel.updateSongInfo();

                mAdapter.notifyDataSetChanged();
                ((LinearLayoutManager) songPlayinglist.getLayoutManager())
                        .scrollToPosition(position);

                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Clears all four toggles; callers then check the one that matches the active mode.
     */
    private void initPlayWayChecked() {
        imgShuffle.setChecked(false);
        imgRepeat.setChecked(false);
        imgSingleRepeat.setChecked(false);
        imgOutput.setChecked(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Timber.d("TidalMusicPlayerActivity:onStart1");
            String action = getIntent().getAction();
            // If this is not the mini-player path and a player from an earlier start is held, it
            // is stopped before a new queue loads, unless the activity has paused before.
            if ((!(action != null && action.equals("com.valtedor.hifiman.from.mini"))) && (musicPlay != null)) {
                if(!BGMode) {
                    musicPlay.stop();
                }
            }
            if(!BGMode) {
                BGMode = false;
                // The shared Tidal player; the adapter reads the same instance to pick the
                // highlighted row.
                musicPlay = MusicPlay.getInstanceTidal(this);

                if (!(action != null && action.equals(ACTION_FROM_MINI))) {
                    // A play_way extra of "shuffle" overrides the stored mode; any other value
                    // leaves it unchanged.
                    if (getIntent().getStringExtra("play_way") != null && getIntent().getStringExtra("play_way").equals("shuffle")) {
                        MyApp.PlayWay_Tidal = "shuffle";
                    }

                    String oldPlayWay = MyApp.PlayWay_Tidal;
                    // Only "shuffle" and "single_repeat" carry over. Null, empty or anything else
                    // falls back to "repeat", so a stored "repeat" and a stored "xyz" both give
                    // "repeat".
                    if (oldPlayWay != null && !oldPlayWay.equals("")) {
                        if (oldPlayWay.equals("shuffle") || oldPlayWay.equals("single_repeat")) {
                            musicPlay.setPlayWay(oldPlayWay);
                        } else {
                            musicPlay.setPlayWay("repeat");
                        }
                    } else {
                        musicPlay.setPlayWay("repeat");
                    }
                    playWay = musicPlay.getPlayWay();

                    // Queue first, then start index, then playback, all from the last
                    // MusicPlayEvent.
                    musicPlay.setSongs(tracks);
                    musicPlay.initMusicNo(currTrackIndex);
                    musicPlay.playMusic();

                    musicPlay.setOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }

                    });

                    playControlPanel.initMusic(musicPlay);
                    playControlPanel.initVolume();
                }
            }
            // Runs on every start, so the panel is bound to musicPlay even when the setup above
            // was skipped; the volume is reloaded only while BGMode is false.
            playControlPanel.initMusic(musicPlay);
            if(!BGMode) {
                playControlPanel.initVolume();
            }

            Timber.d("TidalMusicPlayerActivity:onStart2");
        } catch (Exception e) {
            // Any exception is logged and the rest of onStart is skipped.
            Timber.d("TidalMusicPlayerActivity:onStart ex:"+e.getMessage());
        }
    }

    public void updateCover() {
        // Loads the current song's album cover into imgCover through Glide, showing music_cover
        // until the image arrives; convertCoverUrl builds the address from the album's cover
        // value.
        String cover =TidalUtil.convertCoverUrl((musicPlay.getCurrentSong().getAlbum().getCover()),640);
        Glide.with(this)
                .load(cover)
                .placeholder(R.drawable.music_cover)
                .into(imgCover);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Timber.d("TidalMusicPlayerActivity:onResume1");

            playControlPanel.updateSongInfo();
            playControlPanel.initVolume();
            playControlPanel.initCurrDurationTimer();

            initPlayWayChecked();
            // Check the toggle that matches MusicPlay's mode; an unrecognised mode leaves all four
            // cleared.
            if (musicPlay.getPlayWay().equals("shuffle")) {
                imgShuffle.setChecked(true);
            } else if (musicPlay.getPlayWay().equals("repeat")) {
                imgRepeat.setChecked(true);
            } else if (musicPlay.getPlayWay().equals("single_repeat")) {
                imgSingleRepeat.setChecked(true);
            }

            // The adapter keeps the list reference it is given, so the rows show whatever
            // MusicPlay.getSongs() returns here.
            mAdapter.setDatas(musicPlay.getSongs());
            Timber.d("TidalMusicPlayerActivity:onResume2");
        } catch (Exception e) {
            Timber.d("TidalMusicPlayerActivity:onResume ex:"+e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as backgrounded so the next onStart resumes rather than restarts
        // playback; the panel's release is called here and again in onStop.
        BGMode = true;
        playControlPanel.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playControlPanel.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //接收傳送過來的參數
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMusicPlayEvent(Event.MusicPlayEvent event) {
        // Because the subscription is sticky, the last posted event reaches this screen even if it
        // was posted before the screen subscribed; the values wait for onStart.
        this.tracks = event.getTracks();
        this.currTrackIndex = event.getCurrTrack();
        this.playWay = event.getPlayWay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaySong(Event.PlaySong event) {
        // On each song change, redraws the rows to move the highlight, scrolls to the new index
        // and reloads the panel's volume.
        Log.d("EVENT", "onPlaySong");

        mAdapter.notifyDataSetChanged();
        songPlayinglist.getLayoutManager().scrollToPosition(musicPlay.getCurrentSongIndex());

        playControlPanel.initVolume();
    }

    @Override
    @Subscribe(sticky = false,threadMode = ThreadMode.MAIN)
    public void onVolumeUpdated(Event.VolumeUpdated event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingBar(Event.LoadingBar event) {
        // Hides the progress view whenever a LoadingBar event arrives.
        Log.d("EVENT", "onLoadingBar");
        progressBarView.setVisibility(View.GONE);

    }

    @Override
    protected void AVRCP_Play() {
        // Media-button callbacks forward to the panel: AVRCP_Play to PlaySong, ACRVP_Pause to
        // PauseSong, ACRVP_Forware to BackwardSong and ACRVP_Next to ForwardSong.
        playControlPanel.PlaySong(); // from BaseActivity
    }

    @Override
    protected void ACRVP_Pause() {
        playControlPanel.PauseSong(); // from BaseActivity
    }

    @Override
    protected void ACRVP_Forware() {
        playControlPanel.BackwardSong(); // from BaseActivity
    }

    @Override
    protected void ACRVP_Next() {
        playControlPanel.ForwardSong(); // from BaseActivity
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys return true, so they are consumed here and only change the panel's volume;
        // other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PlayerActivity", "VOLUME_UP");

                    playControlPanel.UpVolume();
                }
                return (true);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PlayerActivity", "VOLUME_DOWN");

                    playControlPanel.DownVolume();
                }
                return (true);
            default:
                return (super.onKeyDown(keyCode, event));
        }
    }

    /**
     * Queue adapter that binds the title, the artist and a Tidal album image for each row and
     * colours the playing song's title green; row taps go to the listener set with
     * setClickListener.
     */
    private static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<ReplyDataTracks.ItemData> mMusicDatas;
        private Context mContext;

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        private OnItemClickListener clickListener;

        public MyAdapter(Context context) {
            this.mContext = context;
            // Starts empty so getItemCount works before setDatas is called.
            mMusicDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_tidal2, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Timber.d("TidalMusicPlayerActivity:onBindViewHolder");
            try {
                Timber.d("TidalMusicPlayerActivity:onBindViewHolder1");
                // Any exception, for example from an item whose artist or album is null, is logged
                // and the rest of that row is left unset.
                ReplyDataTracks.ItemData itemData =mMusicDatas.get(position);
                holder.title.setText(itemData.getTitle());
                holder.title2.setText(itemData.getArtist().getName());

                String cover = TidalUtil.convertCoverId((itemData.getAlbum().getCover()));
                // The image address is the cover id from convertCoverId placed between the images
                // base and a fixed 320x320 JPEG name; music_cover shows while loading and on
                // error.
                String BASE_ALBUM = "https://resources.tidal.com/images/";
                Glide.with(mContext)
                        .load(BASE_ALBUM+cover+"/320x320.jpg")
                        .placeholder(R.drawable.music_cover)
                        .error(R.drawable.music_cover)
                        .centerCrop()
                        .into(holder.icon);


                // highlight the track that is currently playing
                if (MusicPlay.getInstanceTidal(mContext).getCurrentSong().getId() == itemData.getId()) {
                    // Compares against the song the shared player has now, so rows bound after a
                    // song change pick up the new highlight.
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.tidal_green));
                } else {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                Timber.d("TidalMusicPlayerActivity:onBindViewHolder2");
            } catch (Exception e) {
                Timber.d("TidalMusicPlayerActivity:onBindViewHolder ex:" + e.getMessage());
            }
        }

        /**
         * A non-static inner class, so each holder reads the adapter's current clickListener at
         * tap time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final ImageView icon;


            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                icon = (ImageView) view.findViewById(R.id.icon);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
                    // pending. Such taps are ignored.
                    clickListener.onClick(view, getAdapterPosition());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mMusicDatas.size();
        }

        /**
         * Appends one item and redraws every row.
         */
        public void addData(ReplyDataTracks.ItemData object) {
            mMusicDatas.add(object);
            notifyDataSetChanged();
        }

        public List<ReplyDataTracks.ItemData> getDatas()  {
            return mMusicDatas;
        }

        public void setDatas(List<ReplyDataTracks.ItemData> datas)  {
            // Stores the caller's list itself, not a copy, then redraws every row.
            this.mMusicDatas = datas;
            notifyDataSetChanged();
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
