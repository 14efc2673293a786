/*
 * Shows the tracks of one Spotify album, category or user playlist in a RecyclerView under a
 * header panel, and drives playback, shuffle, paging, adding tracks to a playlist and batch
 * removal. The host calls updateAlbumInfo and updateTracks, then addTracks for later pages; these
 * fill the adapter and the static fields that both the click handlers and the nested adapter read.
 * A row tap copies the list into SpotifyPlayService's static fields, starts playback and opens the
 * player. In delete mode a tap instead flips the item's tag between 0 and 1, and the delete button
 * sends the tagged URIs and reloads the list once the server accepts the request. Several handlers
 * cast the context to SpotifyMusicPickActivity, so the view has to be hosted by that activity.
 */
package com.valtedor.hifiman.custom_view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpotifyAddSongsActivity;
import com.valtedor.hifiman.activity_spotify.SpotifyMusicPickActivity;
import com.valtedor.hifiman.activity_spotify.SpotifyPlayerActivity;
import com.valtedor.hifiman.data.SpotifySongsData;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.SongUtil;
import com.valtedor.hifiman.util.SpotifyApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A view that displays the tracks of a Spotify album or playlist.
 */
public class SongsListViewSpotify extends RelativeLayout {
    private MusicInfoPanelSpotify musicInfo;
    private MyAdapter mAdapter;
    private RecyclerView musicList;
    private TextView tvPlayWay;
    private ImageView imgShufflePlayWay;
    private LinearLayout play_shuffle_start;
    /**
     * Static, so the id is shared by every instance; the delete request and the paging loads both
     * read whatever updateAlbumInfo stored last.
     */
    private static String listId;
    private String artistName;
    private String albumName;
    private String albumImg;
    /**
     * Static so that the nested adapter can read it when binding rows; when true, row taps toggle
     * selection instead of playing.
     */
    private static boolean openDelete = false;
    private static boolean isMyList = false;
    /**
     * Page size for paging: 100 for the category-album and playlist-detail actions, 50 otherwise,
     * as set by updateTracks.
     */
    private static int num;
    private static String action;
    private Context context;
    private View view;
    /**
     * Rebuilt on each add action, so it holds only the URIs of the most recent request.
     */
    private ArrayList<String> addSongList;

    /**
     * This is the only constructor, so the view is built through XML inflation, and that is what
     * triggers onFinishInflate and init.
     */
    public SongsListViewSpotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML inflation has finished, so the panel and the list below exist before
        // any listener is attached.
        init();
    }

    private void init() {
        this.view = View.inflate(getContext(), R.layout.custom_music_album_songs_list_view_spotify, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, lp);

        musicInfo = (MusicInfoPanelSpotify) view.findViewById(R.id.musicInfo);
        tvPlayWay = (TextView) view.findViewById(R.id.tvPlayWay);
        imgShufflePlayWay = (ImageView) view.findViewById(R.id.imgPlayWay);
        play_shuffle_start = (LinearLayout) view.findViewById(R.id.play_shuffle_start);
        musicList = (RecyclerView) view.findViewById(R.id.musicList);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        musicList.setLayoutManager(layout);
        mAdapter = new MyAdapter(getContext());
        musicList.setAdapter(mAdapter);

        //刪除
        musicInfo.setDeleteSongsListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list is empty, a dialog is shown and no request is sent.
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(getContext().getString(R.string.no_songs2))
                            .setPositiveButton(getContext().getString(R.string.ok), null).show();
                    return;
                }

                int k = 0;
                // Builds a JSON body of the form {"tracks":[{"uri":"A"},{"uri":"C"}]} from the
                // rows whose tag is 1. With tags 1,0,1 on rows A,B,C, k goes 0→1→2, so only the
                // second entry gets a leading comma.
                StringBuffer deleteTracks = new StringBuffer("{\"tracks\":[");
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (mAdapter.getData(i).getTag() == 1) {
                        if (k > 0) deleteTracks.append(",");
                        deleteTracks.append("{\"uri\":\"" + mAdapter.getData(i).getUri() + "\"}");
                        k++;
                    }
                }
                deleteTracks.append("]}");
                Log.e("deleteTracks", deleteTracks.toString());
                SpotifyApi.deleteMySongs(deleteTracks.toString(), listId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("deleteTracks", "onFailure : " + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Reading the body string consumes it, so the body is logged here
                            // before the status check and cannot be read again afterwards.
                            Log.e("deleteTracks", "data : " + response.body().string());
                            if (!response.isSuccessful()) {
                                Log.e("deleteTracks", "onResponse code : " + response.code());
                                return;
                            }
                            ((SpotifyMusicPickActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((SpotifyMusicPickActivity) getContext()).loadMyListDetail(listId, albumName, true, false);
                                    Toast.makeText(context, getResources().getString(R.string.skey_58), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            Log.e("deleteTracks", "Exception : " + e.toString());
                        }
                    }
                });
            }
        });

        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // In delete mode the tag acts as a selection flag. A tag of 0 or below becomes 1,
                // and any other value becomes 0. Only that row is redrawn so that its radio image
                // changes.
                if (openDelete) {
                    if (mAdapter.mMusicDatas.get(position).getTag() <= 0) {
                        mAdapter.mMusicDatas.get(position).setTag(1);
                    } else {
                        mAdapter.mMusicDatas.get(position).setTag(0);
                    }
                    mAdapter.notifyItemChanged(position);
                } else {
                    if (view.getId() == R.id.more) {
                        // Paging. With total 230, now 0 and num 100: 130 > 100 gives now 100, and
                        // the next call gives now 200. After that only 30 remain, the condition
                        // fails and nothing more is loaded. onBindViewHolder uses the same test to
                        // decide whether to show the button.
                        if (SpotifyMusicPickActivity.total - SpotifyMusicPickActivity.now > num) {
                            SpotifyMusicPickActivity.now = SpotifyMusicPickActivity.now + num;
                            // The action is compared with the exact string that updateTracks
                            // stored, trailing space included; for any other action, now still
                            // advances but nothing is loaded.
                            if (action.equals("com.valtedor.hifiman.music.playlist.detail ")) {
                                ((SpotifyMusicPickActivity) getContext()).loadMyListDetail(listId, albumName, isMyList, true);
                            } else if (action.equals("com.valtedor.hifiman.music.category.album.songs")) {
                                ((SpotifyMusicPickActivity) getContext()).loadCategorySongList(listId, albumName, albumImg, true);
                            }
                        }
                    } else if (view.getId() == R.id.trackMenu) {
                        // The per-track menu opens the add-to-playlist screen with a one-element
                        // URI list and that track's own name and artist.
                        SpotifySongsData songData = mAdapter.getData(position);
                        Intent addAct = new Intent(context, SpotifyAddSongsActivity.class);
                        addAct.putExtra("SPOTIFY_API_IMGL", albumImg);
                        addSongList = new ArrayList<>();
                        addSongList.add(songData.getUri());
                        addAct.putStringArrayListExtra("SPOTIFY_API_SONG_ID", addSongList);
                        addAct.putExtra("SPOTIFY_API_SONG_NAME", songData.getSongName());
                        addAct.putExtra("SPOTIFY_API_SONG_ARTIST", songData.getArtistName());
                        ((SpotifyMusicPickActivity) getContext()).goPage(addAct);
                    } else {
                        // A tap anywhere else on the row plays that track. The service state is
                        // set before playMusic, which starts from index `position` at second 0.
                        Intent intent = new Intent(context, SpotifyPlayerActivity.class);
                        SpotifyPlayService.keepPlay = false;
                        SpotifyPlayService.playListImg = albumImg;
                        SpotifyPlayService.whichSong = position;
                        SpotifyPlayService.playSecond = 0;

                        // The service gets its own list container, so later clearing or appending
                        // in the adapter does not change the queue. The track objects themselves
                        // are shared.
                        ArrayList<SpotifySongsData> songsDataArrayList = new ArrayList<>();
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            songsDataArrayList.add(mAdapter.getData(i));
                        }
                        SpotifyPlayService.playListName = albumName;
                        SpotifyPlayService.songList = songsDataArrayList;
                        SpotifyPlayService.playMusic();
                        ((SpotifyMusicPickActivity) getContext()).goPage(intent);
                    }
                }
            }
        });

        // Unlike the per-track menu, this sends every URI in the list, labelled with the album
        // name and the artist from updateAlbumInfo.
        musicInfo.setAddListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAct = new Intent(context, SpotifyAddSongsActivity.class);
                addAct.putExtra("SPOTIFY_API_IMGL", albumImg);
                addSongList = new ArrayList<>();
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    SpotifySongsData songData = mAdapter.getData(i);
                    addSongList.add(songData.getUri());
                }
                addAct.putStringArrayListExtra("SPOTIFY_API_SONG_ID", addSongList);
                addAct.putExtra("SPOTIFY_API_SONG_NAME", albumName);
                addAct.putExtra("SPOTIFY_API_SONG_ARTIST", artistName);
                ((SpotifyMusicPickActivity) getContext()).goPage(addAct);
            }
        });

        musicInfo.setOpenDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAdapter == null || mAdapter.getItemCount() <= 0)
                    return;

                // Tags are reset on both entering and leaving delete mode, so earlier selections
                // never carry into the next round. Every row is redrawn so that the radio images
                // and their visibility update.
                mAdapter.setAllTag();
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());

                if (openDelete) {
                    musicInfo.setDeleteSongsVisible(View.INVISIBLE);
                    openDelete = false;
                } else {
                    musicInfo.setDeleteSongsVisible(View.VISIBLE);
                    openDelete = true;
                }
            }
        });

        /*
         * 隨機播放
         */
        play_shuffle_start.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (mAdapter.getItemCount() <= 0)
                        return;

                    Intent it = new Intent(context, SpotifyPlayerActivity.class);
                    SpotifyPlayService.playListImg = albumImg;
                    SpotifyPlayService.playSecond = 0;
                    int i = 0;
                    ArrayList<SpotifySongsData> songsDataArrayList = new ArrayList<>();
                    for (; i < mAdapter.getItemCount(); i++) {
                        songsDataArrayList.add(mAdapter.getData(i));
                    }
                    SpotifyPlayService.keepPlay = false;
                    // Math.random() lies in [0,1). With 12 tracks, the product lies in [0,12) and
                    // the cast truncates it to 0..11, which is always a valid start index.
                    SpotifyPlayService.whichSong = (int) (Math.random() * songsDataArrayList.size());
                    SpotifyPlayService.playListName = albumName;
                    SpotifyPlayService.songList = songsDataArrayList;
                    // Unlike a normal row tap, this also switches the service's play mode to
                    // shuffle.
                    SpotifyPlayService.playWay = SpotifyPlayService.PLAY_SHUFFLE;
                    SpotifyPlayService.playMusic();
                    ((SpotifyMusicPickActivity) getContext()).goPage(it);
                } catch (Exception e) {
                    // failures are ignored
                }
            }
        });


    }

    /**
     * Call this for the first page of a list. Setting isMyList through `this` still writes the
     * static field, so every instance and the adapter see the new value.
     */
    public void updateTracks(List<SpotifySongsData> songList, String action, boolean isMyList) {
        SongsListViewSpotify.action = action;
        // Leaves delete mode. The adapter's later notifyDataSetChanged redraws the rows without
        // radio buttons, but only when songList is not null.
        openDelete = false;
        this.isMyList = isMyList;

        if (this.isMyList) {
            musicInfo.setAddBtn(View.GONE);
        } else {
            musicInfo.setAddBtn(View.VISIBLE);
        }
        // With a null list, the flags and the add button are still updated, but the old rows and
        // the totals stay as they were.
        if (songList == null) return;
        mAdapter.clearAllData();
        mAdapter.addTracks(songList);
        int allMillisecond = 0;
        for (SpotifySongsData data : songList) {
            // Song times are millisecond strings; Integer.parseInt throws on anything non-numeric.
            allMillisecond += Integer.parseInt(data.getSongTime());
        }
        //转換成分钟
        int minute = allMillisecond / 1000 / 60;
        musicInfo.setInfo3(String.valueOf(songList.size()) + " 歌曲 " + minute + " 分鐘");

        if ("com.valtedor.hifiman.music.category.album.songs".equals(action)
                || "com.valtedor.hifiman.music.playlist.detail ".equals(action)) {
            num = 100;
        } else {
            num = 50;
        }
    }

    /**
     * Appends the next page and recomputes the count and the minutes over every loaded row, not
     * just the new ones.
     */
    public void addTracks(List<SpotifySongsData> songList) {
        if (songList == null) return;
        mAdapter.addTracks(songList);
        int allMillisecond = 0;
        for (SpotifySongsData data : mAdapter.mMusicDatas) {
            allMillisecond += Integer.parseInt(data.getSongTime());
        }
        //转換成分钟
        int minute = allMillisecond / 1000 / 60;
        musicInfo.setInfo3(String.valueOf(mAdapter.mMusicDatas.size()) + " 歌曲 " + minute + " 分鐘");
    }

    /**
     * Must run before any delete, paging or add action, since those read listId, albumName,
     * albumImg and artistName.
     */
    public void updateAlbumInfo(String aristName, String url, String name, String id) {
        listId = id;
        albumName = name;
        albumImg = url;
        artistName = aristName;
        musicInfo.setInfo4(aristName);
        musicInfo.setLeftImg(url);
    }

    /**
     * The adapter holds a single listener, so this replaces the handler installed in init along
     * with all its play, paging and delete behaviour.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener clickListener) {
        mAdapter.setClickListener(clickListener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Static nested class, yet it reads the outer class's static isMyList, openDelete and num
     * while binding rows.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<SpotifySongsData> mMusicDatas;
        private Map<Long, Boolean> mBatchDelData;
        private boolean isEditMode = false;
        private OnItemClickListener clickListener;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();
            mBatchDelData = new HashMap<>();
        }

        /**
         * Clears the selection on every item. It does not redraw anything, so the caller notifies
         * the changed range itself.
         */
        public void setAllTag() {
            for (int i = 0; i < mMusicDatas.size(); i++) {
                mMusicDatas.get(i).setTag(0);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_song_spotify, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Rows are recycled, so every visibility and image is set on each pass rather than only
         * when it differs from the layout default.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setVisibility(View.GONE);
            // Shows a 1-based number: position 0 becomes "1. " followed by the name.
            holder.title2.setText(position + 1 + ". " + mMusicDatas.get(position).getSongName());
            String time = SongUtil.FormateDuration(Long.parseLong(mMusicDatas.get(position).getSongTime()));
            holder.title3.setText(time);

            //個人 more 顯示刪除
            if (isMyList) {
                holder.trackMenu.setVisibility(View.INVISIBLE);
                if (openDelete) {
                    holder.deleteChoise.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteChoise.setVisibility(View.GONE);
                }
            } else {
                holder.trackMenu.setVisibility(View.VISIBLE);
                holder.deleteChoise.setVisibility(View.GONE);
            }

            // The image follows the tag even while the radio button is hidden, so it is already
            // correct when delete mode opens.
            if (mMusicDatas.get(position).getTag() <= 0) {
                Glide.with(mContext).load(R.drawable.hifiman_tidal_button_radiobutton_0).into(holder.deleteChoise);
            } else {
                Glide.with(mContext).load(R.drawable.hifiman_tidal_button_radiobutton_1).into(holder.deleteChoise);
            }

            // The "more" button appears only on the last row, and only while more tracks remain
            // than one page holds.
            if (position == mMusicDatas.size() - 1 && SpotifyMusicPickActivity.total - SpotifyMusicPickActivity.now > num) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        }

        public SpotifySongsData getData(int position) {
            return mMusicDatas.get(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Appends and then redraws every row, because the last row's "more" button may need to
         * disappear.
         */
        public void addTracks(List<SpotifySongsData> songList) {
            for (SpotifySongsData data : songList) {
                mMusicDatas.add(data);
            }
            notifyDataSetChanged();
        }

        /**
         * The argument is an int, so this removes the element at that index, not a matching
         * object.
         */
        public void removeTrack(int id) {
            mMusicDatas.remove(id);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so changes made through it bypass the adapter's notifications.
         */
        public List<SpotifySongsData> getmMusicDatas() {
            return mMusicDatas;
        }

        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever rows are inserted or removed
            // above.
            return position;
        }

        /**
         * The id argument is the adapter position. The handler tells the row, the track menu and
         * the "more" button apart by the clicked view's id.
         */
        public static interface OnItemClickListener {
            void onClick(View view, int id);
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final TextView title3;
            private final Button trackMenu;
            private final CheckBox cbBatchDel;
            private final ImageView deleteChoise;
            private final Button more;

            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                title3 = (TextView) view.findViewById(R.id.title3);
                trackMenu = (Button) view.findViewById(R.id.trackMenu);
                cbBatchDel = (CheckBox) view.findViewById(R.id.cbBatchDel);
                deleteChoise = (ImageView) view.findViewById(R.id.deleteChoise);
                more = (Button) view.findViewById(R.id.more);

                // The batch checkbox is never shown, and "more" starts hidden until
                // onBindViewHolder decides on it.
                cbBatchDel.setVisibility(GONE);
                more.setVisibility(GONE);
                // The row, the track menu and the "more" button share this one handler, so each
                // click reports its own view to the listener.
                trackMenu.setOnClickListener(this);
                view.setOnClickListener(this);
                more.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // getAdapterPosition() is -1 (RecyclerView.NO_POSITION) for a holder no longer
                    // bound to a row. Such taps are ignored.
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }

    }

    /**
     * Replaces the context used for the intents and the toast. The activity casts still go through
     * getContext(), which this does not change.
     */
    public void setAppContext(Context cxt) {
        context = cxt;
    }

    public Context getAppContext() {
        return context;
    }


}
