/*
 * Shows one playlist's songs in a scrolling list with its name, song count and total minutes, and
 * starts the full-screen player from it. On each resume the adapter is refilled from
 * MyApp.playlist. Tapping a row or the shuffle image copies the adapter's list into MyApp.songs,
 * sets MyApp.curPosSong and opens MusicPlayerActivity with a "play_way" extra. A mini player is
 * shown while MusicPlay has songs, and it is released on pause, stop and destroy; remote play,
 * pause and skip callbacks are routed to it.
 */
package com.valtedor.hifiman.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.MusicInfoPanel;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailActivity extends BaseActivity {
    /**
     * Created once in onCreate and kept for the activity's life; click handlers read its list back
     * through getmMusicDatas.
     */
    private MyAdapter mAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.musicInfo)
    MusicInfoPanel musicInfo;
    @BindView(R.id.tvPlayWay)
    TextView tvPlayWay;
    /**
     * Bound to the imgPlayWay id; its click starts shuffle playback of the whole list.
     */
    @BindView(R.id.imgPlayWay)
    ImageView imgShufflePlayWay;
    @BindView(R.id.playlist_detail_list)
    RecyclerView playlistDetailList;
    @BindView(R.id.playlist_btn_edit_list)
    ImageView playlistBtnEditList;
    @BindView(R.id.miniPlayerView)
    MiniPlayerView miniPlayerView;

    /**
     * These callbacks from BaseActivity go straight to the mini player; ACRVP_Forware maps to
     * BackwardSong and ACRVP_Next maps to ForwardSong.
     */
    @Override protected void AVRCP_Play() {
        miniPlayerView.PlaySong();
    }

    @Override protected void ACRVP_Pause() {
        miniPlayerView.PauseSong();
    }

    @Override protected void ACRVP_Forware() {
        miniPlayerView.BackwardSong();
    }

    @Override protected void ACRVP_Next() {
        miniPlayerView.ForwardSong();
    }

    /**
     * Holds its own list of SongData, filled only through addSongs and emptied by clearAllData;
     * each append or clear calls notifyDataSetChanged so the whole list redraws. Row taps reach
     * the activity through OnItemClickListener with the adapter position.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<SongData> mMusicDatas = new ArrayList<>();
        private Context mContext;
        private OnItemClickListener clickListener;

        public MyAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_song, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Runs on every bind, before the same song's duration and format fields are read
            // below.
            SongUtil.setSongSpecialInfo(mContext, mMusicDatas.get(position));
            holder.title.setVisibility(View.GONE);
            // Rows are numbered from one: position 0 shows as "1 " followed by the title.
            holder.title2.setText((position + 1) + " " + mMusicDatas.get(position).getTitle());
            String formateDuration = SongUtil.FormateDuration(mMusicDatas.get(position).getDuration());
            holder.title3.setText(formateDuration);
            DecimalFormat df = new DecimalFormat("#.#");
            // The sample rate in Hz is divided by 1000 and formatted with at most one decimal, so
            // 44100 shows as 44.1 and 48000 shows as 48.
            float khz = (float) mMusicDatas.get(position).getSampleRate() / 1000;
            String KHz = df.format(khz);
            int bit = mMusicDatas.get(position).getBitPerSample();
            String musicType = mMusicDatas.get(position).getMusicformat() + " " + bit + "bit/" + KHz + "KHz";
            holder.title4.setText(musicType);
            // Only rates strictly above 44100 Hz tint the format line blue; 44100 itself and lower
            // rates stay gray.
            if (mMusicDatas.get(position).getSampleRate() > 44100) {
                holder.title4.setTextColor(Color.BLUE);
            } else {
                holder.title4.setTextColor(Color.GRAY);
            }
        }

        @Override
        public int getItemCount() {
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final TextView title3;
            public final TextView title4;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                title2 = (TextView) itemView.findViewById(R.id.title2);
                title3 = (TextView) itemView.findViewById(R.id.title3);
                title4 = (TextView) itemView.findViewById(R.id.title4);
                // The holder itself is the row's click listener, so the handler is set once per
                // created view and not on every bind.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps that come before setClickListener are dropped. getAdapterPosition can
                // return NO_POSITION, which the activity's listener checks.
                if (clickListener != null) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }

        public void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        public interface OnItemClickListener {
            public void onClick(View v, int position);
        }

        /**
         * Appends without clearing, so a caller that refills must call clearAllData first, as
         * updatePlaylist does.
         */
        public void addSongs(List<SongData> songs) {
            for (SongData memberData : songs) {
                mMusicDatas.add(memberData);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy. MyApp.songs gets a copy of it, so a later
         * clearAllData() leaves what the player was handed.
         */
        public List<SongData> getmMusicDatas() {
            return this.mMusicDatas;
        }

        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they change whenever rows shift.
            return position;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        // Binding must run after setContentView and before any @BindView field is used below.
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        playlistDetailList.setLayoutManager(linearLayoutManager);
        // The adapter is given the application context rather than the activity.
        mAdapter = new MyAdapter(getApplicationContext());
        playlistDetailList.setAdapter(mAdapter);
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // NO_POSITION is returned when the row's position is not known, such as during a
                // pending layout; indexing the list with it would fail.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                List<SongData> songList = mAdapter.getmMusicDatas();
                // A missing file only shows a toast, and the playback state in MyApp is left
                // unchanged.
                if (!SongUtil.CheckSongExist(songList.get(position).getUri())) {
                    Toast.makeText(PlaylistDetailActivity.this, getResources()
                            .getString(R.string.open_songfile_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The player gets a copy of the list, and the tapped index becomes the starting
                // song.
                MyApp.songs = new ArrayList<>(songList);
                MyApp.curPosSong = position;
                Intent intent = new Intent(PlaylistDetailActivity.this, MusicPlayerActivity.class);
                intent.putExtra("play_way", "repeat");
                goPage(intent);
            }
        });
        initView();
        initListener();
    }

    private void initView() {
        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.setRightText(getString(R.string.skey_43));
        // The layout's edit button is hidden; editing goes through the toolbar's right item
        // instead.
        playlistBtnEditList.setVisibility(View.GONE);
    }

    private void initListener() {
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the playlist list and finishes this screen.
                goPage(PlaylistActivity.class);
                finish();
            }
        });
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(PlaylistAddEditActivity.class, "com.valtedor.hifiman.playlist.edit");
            }
        });
        imgShufflePlayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SongData> songList = mAdapter.getmMusicDatas();
                // An empty playlist shows a toast and opens nothing.
                if (songList == null || songList.size() == 0) {
                    Toast.makeText(activity, getResources().getString(R.string.no_songs), Toast.LENGTH_SHORT).show();
                    return;
                }
                MyApp.songs = new ArrayList<>(songList);
                // Shuffle hands over the same copied list starting at index 0. It differs from a
                // row tap only in the "play_way" extra.
                MyApp.curPosSong = 0;
                Intent intent = new Intent(PlaylistDetailActivity.this, MusicPlayerActivity.class);
                intent.putExtra("play_way", "shuffle");
                goPage(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageTitles.setTitleText("");
        pageTitles.setTitle2Text("");
        // Refilling on every resume picks up any change to MyApp.playlist made while away.
        // MyApp.playlist must be set before this screen resumes.
        updatePlaylist(MyApp.playlist);
        pageTitles.setTitleText(getResources().getString(R.string.skey_64));
        // The subtitle shows the size of MyApp.playlists, not the number of songs in this
        // playlist.
        pageTitles.setTitle2Text(MyApp.playlists.size() + " " + getResources().getString(R.string.skey_64));
        // Each resume re-attaches the player and restarts the duration timer, which undoes the
        // release calls in onPause, onStop and onDestroy.
        if (MusicPlay.getInstance(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstance(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Released before super on each of pause, stop and destroy; onResume sets it up again.
        miniPlayerView.release();
        super.onPause();
    }

    @Override
    protected void onStop() {
        miniPlayerView.release();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        miniPlayerView.release();
        super.onDestroy();
    }

    private void updatePlaylist(PlaylistData playlist) {
        // Clearing comes first because addSongs appends; without it, each resume would duplicate
        // the rows.
        mAdapter.clearAllData();
        mAdapter.addSongs(playlist.getSongList());

        musicInfo.setLeftImg(R.drawable.hifiman_database_playlist);

        musicInfo.setInfo(playlist.getName());
        musicInfo.setInfo2("");

        long totalDuration = getTotalDuration(playlist.getSongList());
        // The total is divided by 1000 and then by 60 with integer division. Songs of 150000 and
        // 95000 sum to 245000 and show as 4 minutes.
        musicInfo.setInfo3(playlist.getSongList().size() + " " + getResources().getString(R.string.skey_36) + " " + totalDuration / 1000 / 60 + " " + getResources().getString(R.string.public_mins));
        musicInfo.setInfo4("");
    }

    long getTotalDuration(List<SongData> songs) {
        long totalDuration = 0;
        // An empty list gives 0.
        for (SongData song: songs) {
            totalDuration += song.getDuration();
        }

        return totalDuration;
    }
}
