/*
 * Runs the full-screen music player: on start it converts the global local song list to track
 * items, hands them to the MusicPlay singleton with the saved play mode and start index, and
 * starts playback, unless the screen was opened from the mini player or is returning from the
 * background. A PlayControlPanel drives playback and volume, and it swaps places with a layout
 * holding the play-mode toggles and a RecyclerView of the queue. The queue adapter highlights the
 * row whose position equals MusicPlay's current index, so each song change rebinds the list. The
 * add button offers the current song to a stored playlist through greenDAO and skips songs whose
 * URI the playlist already holds. Hardware volume keys, AVRCP callbacks and EventBus play events
 * are routed to the panel and the list.
 */
package com.valtedor.hifiman.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.adapter.MyListAdapter;
import com.valtedor.hifiman.custom_view.PlayControlPanel;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.db.greeddao_gen.SongDataDao;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Keeps the MusicPlay reference and the BGMode flag across lifecycle calls: onStart loads and
 * starts the queue, onResume syncs the toggles and list from the player, and onPause marks the
 * instance as backgrounded.
 */
public class MusicPlayerActivity extends BaseActivity {
    /**
     * Intent action for entry from the mini player; with it, onStart neither stops playback nor
     * reloads the queue, and only binds the panel to the player.
     */
    public final static String ACTION_FROM_MINI = "com.valtedor.hifiman.from.mini";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.imgRepeat)
    ToggleButton imgRepeat;
    @BindView(R.id.imgShuffle)
    ToggleButton imgShuffle;
    @BindView(R.id.imgSingleRepeat)
    ToggleButton imgSingleRepeat;
    @BindView(R.id.imgOutput)
    ToggleButton imgOutput;
    @BindView(R.id.songPlayinglist)
    RecyclerView songPlayinglist;
    @BindView(R.id.music_button_switch2)
    Button musicButtonSwitch;
    @BindView(R.id.music_quality)
    TextView music_quality;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.playControlPanel)
    PlayControlPanel playControlPanel;
    /**
     * Shown in place of playControlPanel; every handler that picks a mode, the output toggle or a
     * song hides it again and shows the panel.
     */
    @BindView(R.id.playWay_layout)
    LinearLayout playWayLayout;
    private MyAdapter mAdapter;
    /**
     * Null from construction until onStart assigns the singleton; the click listeners and onResume
     * dereference it, so they depend on onStart having run first.
     */
    private MusicPlay musicPlay;

    /**
     * Scratch bitmap written by loadCover and read by updateCover right after that call.
     */
    private Bitmap artwork;

    /**
     * Becomes true in onPause, and no shown code sets it from true back to false, so after the
     * first pause every later onStart skips stopping and reloading, and the queue already playing
     * is kept.
     */
    private boolean BGMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        ButterKnife.bind(this);
        // Fetches the singleton and calls getLHDCVolume, whose result is discarded; the musicPlay
        // field itself is only assigned in onStart.
        MusicPlay musicPlay1 = MusicPlay.getInstance(this);
        musicPlay1.getLHDCVolume();
        Timber.d("MusicPlayerActivity:onCreate");
        initView();
        initListener();
    }

    private void initView() {
        Timber.d("MusicPlayerActivity:initView");
        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        // Vertical and not reversed, so adapter position 0 is the top row and
        // scrollToPosition(index) lines up with MusicPlay's song index.
        songPlayinglist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this);
        songPlayinglist.setAdapter(mAdapter);
        Timber.d("MusicPlayerActivity:initView");
    }

    private void initListener() {
        Timber.d("MusicPlayerActivity:initListener");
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

        // The list is rebound before scrolling so the green highlight matches the current song
        // when the play-way layout appears.
        playControlPanel.setPlayWaySwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("playControlPanel", "playControlPanel click");
                playControlPanel.setVisibility(View.GONE);
                playWayLayout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                songPlayinglist.getLayoutManager().scrollToPosition(musicPlay.getCurrentSongIndex());
            }
        });

        musicButtonSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reacts to its own button id; any other id does nothing.
                switch (view.getId()) {
                    case R.id.music_button_switch2:
                        playControlPanel.setVisibility(View.VISIBLE);
                        playWayLayout.setVisibility(View.GONE);
                        songPlayinglist.getLayoutManager().scrollToPosition(musicPlay.getCurrentSongIndex());
                        break;
                    default:
                        break;
                }
            }
        });

        imgShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set on the player and mirrored in MyApp.PlayWay, which onStart reads
                // the next time it loads a queue.
                musicPlay.setPlayWay("shuffle");
                MyApp.PlayWay = "shuffle";
                initPlayWayChecked();
                // The ToggleButton has already flipped itself before this listener runs;
                // initPlayWayChecked clears all four, so flipping the now-false state leaves only
                // this toggle checked.
                imgShuffle.setChecked(!imgShuffle.isChecked());
                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay.setPlayWay("repeat");
                MyApp.PlayWay = "repeat";
                initPlayWayChecked();
                // Same clear-then-flip pattern as shuffle: only the repeat toggle ends checked.
                imgRepeat.setChecked(!imgRepeat.isChecked());
                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        imgSingleRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlay.setPlayWay("single_repeat");
                MyApp.PlayWay = "single_repeat";
                initPlayWayChecked();
                // Same clear-then-flip pattern: only the single-repeat toggle ends checked.
                imgSingleRepeat.setChecked(!imgSingleRepeat.isChecked());
                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        imgOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The output toggle selects no play mode; it only switches back to the control
                // panel, keeping whatever checked state the click gave it.
                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Plays the tapped position directly; the panel text and the list highlight are
                // refreshed afterwards because both read the new current index.
                musicPlay.playMusic(position);
                playControlPanel.updateSongInfo();
                mAdapter.notifyDataSetChanged();
                ((LinearLayoutManager) songPlayinglist.getLayoutManager()).scrollToPosition(position);
                playControlPanel.setVisibility(View.VISIBLE);
                playWayLayout.setVisibility(View.GONE);
            }
        });

        playControlPanel.setOnAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls run for their side effects, their results unused, before the static
                // DAO getters are used.
                DbManager.getInstance(getApplicationContext());
                DbManager.getDaoSession(getApplicationContext());

                final List<PlaylistData> playlistDatas = DbManager.getPlaylistDataDao().loadAll();
                final List<SongData> playlist_added_songs = new ArrayList<>();

                // The index comes from MusicPlay but the song from MyApp.songs, the list onStart
                // converted into the queue, so the two must stay in the same order.
                playlist_added_songs.add(MyApp.songs.get(musicPlay.getCurrentSongIndex()));

                if (playlist_added_songs.size() <= 0) {
                } else {
                    LayoutInflater layoutInflater = LayoutInflater.from(MusicPlayerActivity.this);
                    View deleteView = layoutInflater.inflate(R.layout.my_list_show, null);

                    final Dialog dialog = new Dialog(MusicPlayerActivity.this);
                    dialog.setContentView(deleteView);

                    // The dialog's attributes are copied, stretched to full width with a fixed
                    // height of 500 pixels, and applied after show().
                    WindowManager.LayoutParams p = new WindowManager.LayoutParams();
                    p.copyFrom(dialog.getWindow().getAttributes());
                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                    p.height = 500;

                    dialog.show();
                    dialog.getWindow().setAttributes(p);

                    ImageView ivClose = (ImageView) deleteView.findViewById(R.id.close_dialog);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    RecyclerView rv = (RecyclerView) deleteView.findViewById(R.id.showMyList);

                    rv.setLayoutManager(new LinearLayoutManager(MusicPlayerActivity.this));
                    final MyListAdapter adapter = new MyListAdapter(playlistDatas);
                    rv.setAdapter(adapter);

                    adapter.setOnItemClickListener(new MyListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Inserts the song first, then writes the playlist row back, then
                            // closes the dialog; the result message comes from saveSongs.
                            saveSongs(playlistDatas.get(position), playlist_added_songs);
                            savePlaylist(playlistDatas.get(position));
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        Timber.d("MusicPlayerActivity:initListener");
    }

    /**
     * For each song, scans the playlist's songs and marks a duplicate when an entry has an equal
     * URI; a song with no match is inserted as a new row for that playlist. Any exception, such as
     * an entry whose URI is null, also sets the flag. The flag is not reset between songs, so once
     * it is set later songs are skipped, and one summary dialog reports either already-present or
     * success.
     */
    void saveSongs(PlaylistData playlistData, List<SongData> songDatas) {
        // A null list returns with no dialog; an empty list skips the loop, leaves the flag false
        // and shows the success dialog.
        if (songDatas == null) return;
        boolean cant_save = false;
        playlistData.getSongList();

        for (SongData songData : songDatas) {
            try {
                for (int i = 0; i < playlistData.getSongList().size(); i++) {
                    Log.e("checkSave", playlistData.getSongList().get(i).getUri() + " | " + playlistData.getSongList().get(i).getFileName());
                    if ((playlistData.getSongList().get(i).getUri().equals(songData.getUri()))) {
                        cant_save = true;
                    }
                }
                if (!cant_save) {

                    SongDataDao songDataDao = DbManager.getSongDataDao();
                    Long id = playlistData.getPlaylistId();

                    // Clearing the id and setting the playlist id makes the insert a new row tied
                    // to the chosen playlist; the object is the one held in MyApp.songs, so that
                    // entry is changed as well.
                    songData.setSongId(null);
                    songData.setPlaylistId(id);
                    songDataDao.insert(songData);

                }
            } catch (Exception e) {
                cant_save = true;
                Log.e("savesong", e.toString());
            }
        }
        if (cant_save) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.aleady_have))
                    .setPositiveButton(getString(R.string.public_confirm), null)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.skey_42))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();
        }
    }

    /**
     * Updates the playlist entity by its key after its songs have been inserted.
     */
    private void savePlaylist(final PlaylistData data) {
        DbManager.getPlaylistDataDao().update(data);
    }

    /**
     * Unchecks all four toggles; callers then check the one matching the current play way.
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
        Timber.d("MusicPlayerActivity:onStart");
        try {
            String action = getIntent().getAction();

            // Stops the player only when the screen was not opened from the mini player, musicPlay
            // is already set and BGMode is still false.
            if ((action == null) || !action.equals(ACTION_FROM_MINI)) {
                if (musicPlay != null && !BGMode) {
                    musicPlay.stop();
                }
            }

            if (!BGMode) {
                BGMode = false;
                List<SongData> localSongs = MyApp.songs;

                // Start index taken from MyApp.curPosSong and handed to initMusicNo before
                // playMusic.
                int index = MyApp.curPosSong;
                musicPlay = MusicPlay.getInstance(this);

                if (action == null || !action.equals(ACTION_FROM_MINI)) {
                    if (localSongs != null) {
                        // An extra play_way of "shuffle" overrides the stored mode; any other
                        // value leaves MyApp.PlayWay as it is.
                        if (getIntent().getStringExtra("play_way") != null && getIntent().getStringExtra("play_way").equals("shuffle")) {
                            MyApp.PlayWay = "shuffle";
                        }

                        // Null or empty becomes "repeat"; "shuffle" and "single_repeat" are kept;
                        // any other text, say "abc", also becomes "repeat" on the player while
                        // MyApp.PlayWay keeps "abc".
                        String playWay = MyApp.PlayWay;
                        if (playWay == null || playWay.equals("")) {
                            musicPlay.setPlayWay("repeat");
                        } else {
                            if (playWay.equals("shuffle") || playWay.equals("single_repeat")) {
                                musicPlay.setPlayWay(playWay);
                            } else {
                                musicPlay.setPlayWay("repeat");
                            }
                        }

                        // The queue must be set before initMusicNo picks the index and playMusic
                        // starts it.
                        List<ReplyDataTracks.ItemData> tidalSongs = TidalUtil.convertLocalSong(localSongs);
                        musicPlay.setSongs(tidalSongs);
                        musicPlay.initMusicNo(index);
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
            }

            // Runs on every start, including entry from the mini player or a return after a pause,
            // so the panel is always bound to the player; on a first start it repeats the call
            // made above.
            playControlPanel.initMusic(musicPlay);
            if (!BGMode) {
                playControlPanel.initVolume();
            }
        } catch (Exception ex) {
            // Any exception is only logged; the screen keeps whatever state the earlier steps
            // reached.
            Timber.d("MusicPlayerActivity:onStart ex:" + ex.getMessage());
        }
        Timber.d("MusicPlayerActivity:onStart");
    }

    public void updateCover() {
        Timber.d("MusicPlayerActivity:updateCover");
        try {
            String path = musicPlay.getCurrentSong().getLocalSongCoverUri();
            if ((path == null) || path.equals("")) {
                imgCover.setImageResource(R.drawable.music_cover);
            } else {
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), musicPlay.getCurrentSong().getAlbum().getId());
                loadCover(uri);
                imgCover.setImageDrawable(new BitmapDrawable(artwork));
            }
        } catch (Exception e) {
            Timber.d("MusicPlayerActivity:updateCover:" + e.getMessage());
            imgCover.setImageResource(R.drawable.music_cover);
        }
    }

    public void UpdateQuality(String str) {
        music_quality.setText(str);
    }

    void loadCover(Uri uri) {
        // Decodes the whole stream at full size on the calling thread. Only FileNotFoundException
        // is caught here, so other errors reach the caller's catch.
        Timber.d("MusicPlayerActivity:loadCover" + uri);
        // With a null uri or a failed open, artwork is left null.
        artwork = null;
        if (uri != null) {
            ContentResolver res = this.getContentResolver();
            InputStream in = null;
            try {
                in = res.openInputStream(uri);
                artwork = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Timber.d("MusicPlayerActivity:loadCover e:" + e.getMessage());
            } finally {
                // Runs whether or not decoding worked, so the opened stream is always closed.
                closeStream(in);
            }
        }
    }

    /**
     * Static so the static adapter can share it; null means nothing was opened, and a close
     * failure is only logged.
     */
    private static void closeStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            Timber.d("MusicPlayerActivity:closeStream e:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // Re-syncs the panel and toggles from the player each time the screen returns to the
        // front, after onPause has called release on the panel.
        super.onResume();
        Timber.d("MusicPlayerActivity:onResume");
        try {
            playControlPanel.updateSongInfo();
            playControlPanel.initVolume();
            playControlPanel.initCurrDurationTimer();

            initPlayWayChecked();
            // Exactly one toggle ends checked for the three known modes; any other mode leaves all
            // four unchecked.
            if (musicPlay.getPlayWay().equals("shuffle")) {
                imgShuffle.setChecked(true);
            } else if(musicPlay.getPlayWay().equals("repeat")) {
                imgRepeat.setChecked(true);
            } else if(musicPlay.getPlayWay().equals("single_repeat")) {
                imgSingleRepeat.setChecked(true);
            }

            // The adapter stores whatever list getSongs returns, without copying it.
            mAdapter.setDatas(musicPlay.getSongs());
        } catch (Exception ex) {
            Timber.d("MusicPlayerActivity:onResume ex:" + ex.getMessage());
        }
        Timber.d("MusicPlayerActivity:onResume");
    }

    @Override
    protected void onPause() {
        Timber.d("MusicPlayerActivity:onPause");
        // Set before release so the next onStart keeps the queue already playing instead of
        // reloading it.
        BGMode = true;
        playControlPanel.release();
        super.onPause();
    }

    @Override
    protected void onStop() {
        playControlPanel.release();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        playControlPanel.release();
        super.onDestroy();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onPlaySong(Event.PlaySong data) {
        Log.d("PlayerActivity", "onPlaySong");
        mAdapter.notifyDataSetChanged();
        songPlayinglist.getLayoutManager().scrollToPosition(musicPlay.getCurrentSongIndex());
        // Because the handler already runs on the main thread, runOnUiThread runs this action
        // immediately rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playControlPanel.initVolume();
            }
        });
    }

    @Override
    protected void AVRCP_Play() {
        playControlPanel.PlaySong();
    }

    @Override
    protected void ACRVP_Pause() {
        playControlPanel.PauseSong();
    }

    /**
     * Remote media commands map onto panel actions; this forward callback calls BackwardSong, and
     * the next callback calls ForwardSong.
     */
    @Override
    protected void ACRVP_Forware() {
        playControlPanel.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        playControlPanel.ForwardSong();
    }

    @Override
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onVolumeUpdated(Event.VolumeUpdated data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys return true whatever the action, so the system never handles them; only
        // ACTION_DOWN changes the panel volume, and other keys go to the base class.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//按下音量+ 键
                    //当按下音量+ 键的处理逻辑
                    Log.d("PlayerActivity", "VOLUME_UP");
                    playControlPanel.UpVolume();
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//按下音量- 键
                    //当按下音量- 键的处理逻辑
                    Log.d("PlayerActivity", "VOLUME_DOWN");
                    playControlPanel.DownVolume();
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Lists the queue and highlights the row at MusicPlay's current index; being static, it
     * reaches the player through the singleton rather than the activity's field.
     */
    private static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<ReplyDataTracks.ItemData> mMusicDatas;
        private OnItemClickListener clickListener;
        private Context mContext;
        /**
         * Per-bind scratch bitmap, overwritten by loadCover for each row that has a cover.
         */
        private Bitmap artwork;

        public MyAdapter(Context context) {
            this.mContext = context;
            mMusicDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Timber.d("MusicPlayerActivity:MyAdapter onBindViewHolder0");
            try {
                // Returns before binding when the list is null or empty; with an empty list
                // getItemCount already yields no rows.
                if ((mMusicDatas == null) || (mMusicDatas.size() == 0)) {
                    return;
                }

                Timber.d("MusicPlayerActivity:MyAdapter onBindViewHolder1");
                ReplyDataTracks.ItemData song = mMusicDatas.get(position);

                holder.title.setText(song.getTitle());
                holder.title2.setText(song.getArtist().getName());

                String path = song.getLocalSongCoverUri();
                if ((path == null) || path.equals("")) {
                    holder.icon.setImageResource(R.drawable.music_cover);
                } else {
                    // Decodes the cover synchronously on every bind, on the thread that binds the
                    // row.
                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.getAlbum().getId());
                    loadCover(uri);
                    holder.icon.setImageDrawable(new BitmapDrawable(artwork));
                }

                // Compares the current index on every bind, so rows only change colour when
                // notifyDataSetChanged rebinds them.
                if (MusicPlay.getInstance(mContext).getCurrentSongIndex() == position) {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.tidal_green));
                } else {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.gray));
                }
                Timber.d("MusicPlayerActivity:MyAdapter onBindViewHolder2");
            } catch(Exception ex) {
                // Any exception is only logged; the row keeps whatever text and image were set
                // before the failure.
                Timber.d("MusicPlayerActivity:MyAdapter onBindViewHolder3 ex:" + ex.getMessage());
            }
        }

        /**
         * The decoded bitmap goes into a field that the caller reads right after, so a failed open
         * leaves the field null.
         */
        void loadCover(Uri uri) {
            artwork = null;
            InputStream in = null;
            // Unlike the activity's loadCover, a null uri is not checked; only
            // FileNotFoundException is caught, so other errors reach onBindViewHolder's catch.
            try {
                ContentResolver res = mContext.getContentResolver();
                in = res.openInputStream(uri);
                artwork = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Timber.d("MusicPlayerActivity:MyAdapter loadCover ex:" + e.getMessage());
            } finally {
                closeStream(in);
            }
        }

        @Override
        public int getItemCount() {
            return mMusicDatas.size();
        }

        /**
         * Appends one item and rebinds every row.
         */
        public void addData(ReplyDataTracks.ItemData data) {
            mMusicDatas.add(data);
            notifyDataSetChanged();
        }

        public List<ReplyDataTracks.ItemData> getDatas() {
            return mMusicDatas;
        }

        /**
         * Replaces the list by reference and rebinds every row.
         */
        public void setDatas(List<ReplyDataTracks.ItemData> datas) {
            mMusicDatas = datas;
            notifyDataSetChanged();
            Timber.d("MusicPlayerActivity:MyAdapter setDatas");
        }

        public void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        /**
         * Non-static so it can reach the adapter's clickListener; the whole row is clickable, and
         * the position is read at click time, not bind time, so it stays correct after items move.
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
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the layout is
                    // updating. Such taps are ignored.
                    clickListener.onClick(view, getAdapterPosition());
                }
            }
        }
    }
}
