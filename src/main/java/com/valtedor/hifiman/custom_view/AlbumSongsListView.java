/*
 * Shows one album's songs as a list under a header panel with album name, artist, song count and
 * total minutes, and lets the user play them, shuffle them or add a selection to a stored
 * playlist. updateAlbums fills the inner MyAdapter from an AlbumData, and the list is empty until
 * it runs. Tapping addToMyList toggles checkbox mode together with the startAddTo button. Checked
 * songs are then offered to a playlist dialog, where saveSongs and savePlaylist write to the
 * database through DbManager. Play and shuffle copy the adapter's songs into MyApp.songs and set
 * MyApp.curPosSong before opening the player through the hosting MusicPickActivity.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.adapter.MyListAdapter;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.db.greeddao_gen.SongDataDao;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Child views and mAdapter are created in onFinishInflate, so they stay null until this view has
 * been inflated from XML through the two-argument constructor.
 */
public class AlbumSongsListView extends RelativeLayout {
    private View view;
    private MusicInfoPanel musicInfo;
    private RecyclerView musicList;
    private MyAdapter mAdapter;

    private TextView tvPlayWay;
    private ImageView imgShufflePlayWay;
    private ImageView addToMyList;
    private ImageView startAddTo;

    /**
     * Number of playlist entries whose URI matched a selected song during the last saveSongs run;
     * it is zeroed before each save and read afterwards to pick which message to show.
     */
    private int countHave = 0;

    public AlbumSongsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        view = View.inflate(getContext(), R.layout.custom_music_album_songs_list_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, lp);

        musicInfo = view.findViewById(R.id.musicInfo);
        tvPlayWay = view.findViewById(R.id.tvPlayWay);
        imgShufflePlayWay = view.findViewById(R.id.imgPlayWay);
        addToMyList = view.findViewById(R.id.addToMyList);
        // The view starts outside checkbox mode: addToMyList is shown and startAddTo stays hidden
        // until addToMyList is tapped.
        addToMyList.setVisibility(View.VISIBLE);
        startAddTo = view.findViewById(R.id.startAddTo);
        startAddTo.setVisibility(View.GONE);

        musicList = view.findViewById(R.id.musicList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        musicList.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(getContext());
        musicList.setAdapter(mAdapter);

        startAddTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // playlist to show users to add songs, read afresh: the session's cached playlists
                // keep the song lists they first loaded, which would hide songs added since
                DbManager.getDaoSession(getContext());
                final List<PlaylistData> playlistDatas = DbManager.getPlaylistDataDao().loadAll();
                Log.e("phoneAddSongs", playlistDatas.size() + "");
                // Songs in users' selection
                final List<SongData> playlist_added_songs = new ArrayList<>();
                // Scans every song the adapter holds, not just the visible rows, so checked songs
                // scrolled off-screen are included.
                for (int i = 0; i < (mAdapter.getItemCount()); i++) {
                    if (mAdapter.mMusicDatas.get(i).getIsChecked()) {
                        Log.e("phoneAddSongs", mAdapter.mMusicDatas.get(i).getFileName());
                        playlist_added_songs.add(mAdapter.mMusicDatas.get(i));
                    }
                }
                //If the user selected no songs, leave this method directly
                if(playlist_added_songs.size() <=0){
                    return;
                }

                /*Click the button to display the playlist dialog box*/
                View dialog_view = LayoutInflater.from(getContext())
                        .inflate(R.layout.my_list_show, null);
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(dialog_view);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Width fills the screen and height is a fixed 500 pixels; the copied attributes
                // are applied to the window after show().
                params.height = 500;
                dialog.show();
                dialog.getWindow().setAttributes(params);

                /*Click to close the dialog*/
                ImageView close = dialog_view.findViewById(R.id.close_dialog);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                /*Display the user playlist*/
                RecyclerView recyclerView = dialog_view.findViewById(R.id.showMyList);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // The dialog lists the same playlistDatas objects, so the clicked position indexes
                // straight into that list below.
                MyListAdapter adapter = new MyListAdapter(playlistDatas);
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new MyListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        //Write the selected song to the playlist
                        countHave = 0;
                        // countHave was just zeroed, so saveSongs counts only this save's matches;
                        // songs already in the playlist are skipped, the rest are inserted, and
                        // then the playlist row is updated.
                        saveSongs(playlistDatas.get(position), playlist_added_songs);
                        savePlaylist(playlistDatas.get(position));
                        // After saving, every song is unchecked and checkbox mode is left, so the
                        // next selection starts empty; notifyDataSetChanged redraws the rows
                        // without checkboxes.
                        for (int i = 0; i < mAdapter.mMusicDatas.size(); i++) {
                            mAdapter.mMusicDatas.get(i).setIsChecked(false);
                        }
                        mAdapter.showCheckbox = false;
                        startAddTo.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        // countHave counts matching entries, so if even one selected song was
                        // already present the already-have message shows, although the other
                        // selected songs were still inserted.
                        if (countHave > 0)
                            new AlertDialog.Builder(getContext())
                                    .setMessage(getContext().getString(R.string.aleady_have))
                                    .setPositiveButton(getContext().getString(R.string.public_confirm),null).show();
                        else
                            new AlertDialog.Builder(getContext())
                                    .setCancelable(false)
                                    .setMessage(getContext().getString(R.string.skey_42))
                                    .setPositiveButton(getContext().getString(R.string.ok), null).show();
                    }
                });
            }
        });

        // Toggle a song's check state, or play the song the user clicks
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The holder forwards both checkbox taps and row taps along with the tapped view,
                // so the view id tells them apart.
                if (v.getId() == R.id.checkbox) {
                    if (mAdapter.mMusicDatas.get(position).getIsChecked()) {
                        mAdapter.mMusicDatas.get(position).setIsChecked(false);
                    } else {
                        mAdapter.mMusicDatas.get(position).setIsChecked(true);
                    }
                    // Flips the stored flag that the startAddTo handler reads; the rebind then
                    // draws the box from it.
                    mAdapter.notifyDataSetChanged();

                } else {
                    // MyApp.songs gets a copy, so a later clearAllData or addAlbum in updateAlbums
                    // leaves what it holds.
                    MyApp.songs = new ArrayList<>(mAdapter.getmMusicDatas());
                    // The tapped position becomes the starting song; a row tap sends play_way
                    // "repeat", while the shuffle button sends "shuffle".
                    MyApp.curPosSong = position;

                    // getContext() is cast to MusicPickActivity, so this view works only when
                    // hosted by that activity; any other context throws ClassCastException on tap.
                    Intent intent = new Intent((MusicPickActivity) (getContext()), MusicPlayerActivity.class);
                    intent.putExtra("play_way", "repeat");
                    ((MusicPickActivity) getContext()).goPage(intent);
                }
            }
        });

        // Shuffle button
        imgShufflePlayWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.songs = new ArrayList<>(mAdapter.getmMusicDatas());
                // Shuffle always starts from index 0 of the copied list.
                MyApp.curPosSong = 0;

                Intent intent = new Intent((MusicPickActivity) (getContext()), MusicPlayerActivity.class);
                intent.putExtra("play_way", "shuffle");
                ((MusicPickActivity) getContext()).goPage(intent);
            }
        });

        // Toggle song selection for adding to a playlist
        addToMyList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling checkbox mode leaves each song's isChecked as it was; while the mode is
                // off, onBindViewHolder only hides the boxes.
                if (mAdapter.showCheckbox) {
                    mAdapter.showCheckbox = false;
                    startAddTo.setVisibility(View.GONE);
                } else {
                    mAdapter.showCheckbox = true;
                    startAddTo.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }
    //Add the selected songs to the chosen playlist, counting songs it already has
    void saveSongs(PlaylistData playlistData, List<SongData> songs) {
        if (songs == null)
            return;
        playlistData.getSongList();
        for (SongData song : songs) {
            // A song counts as already present when any playlist entry has an equal URI, and each
            // matching entry adds one to countHave.
            boolean have = false;
            try {
                for (int i = 0; i < playlistData.getSongList().size(); i++) {
                    Log.e("checkSave",(playlistData.getSongList().get(i).getUri() + " | " + playlistData.getSongList().get(i).getFileName()));
                    if (playlistData.getSongList().get(i).getUri().equals(song.getUri())) {
                        have = true;
                        countHave ++;
                    }
                }
                if (!have) {
                    SongDataDao songDao = DbManager.getSongDataDao();
                    // The song is tied to the playlist by its id and inserted as a row, and its id
                    // is then cleared so the same SongData object can be inserted again as a new
                    // row in a later save.
                    song.setPlaylistId(playlistData.getPlaylistId());
                    songDao.insert(song);
                    song.setSongId(null);
                }
            } catch (Exception e) {
            }
        }
    }
    // update the playlist in the database
    private void savePlaylist(PlaylistData playlistData) {
        DbManager.getPlaylistDataDao().update(playlistData);
    }

    public void updateAlbums(AlbumData data) {
        if (data == null)
            return;
        // Old rows are removed first, so calling updateAlbums again replaces the list rather than
        // appending to it.
        mAdapter.clearAllData();;

        // Clear the check state of the songs in this album
        if(data.getSongs().size() > 0){
            for (int i = 0; i<data.getSongs().size();i++){
                data.getSongs().get(i).setIsChecked(false);
            }
        }

        mAdapter.addAlbum(data);
        musicInfo.setLeftImg(R.drawable.hifiman_database_album);
        musicInfo.setInfo(data.getAlbum());
        musicInfo.setInfo2(data.getArtist());
        // Durations are summed as milliseconds and shown as whole minutes: for example, 250000 ms
        // gives 250000/1000 = 250 s and 250/60 = 4 mins, with the remainder dropped.
        long totalDuration = getTotalDuration(data.getSongs());
        musicInfo.setInfo3(data.getSongs().size() + " " +
                getResources().getString(R.string.skey_36) + " " + (totalDuration/1000)/60 + " " + getResources().getString(R.string.public_mins));
        musicInfo.setInfo4("");
    }

    /**
     * Hides only the shuffle controls; the list and play-on-tap stay active.
     */
    public void hidePlayWay() {
        tvPlayWay.setVisibility(View.GONE);
        imgShufflePlayWay.setVisibility(View.GONE);
    }
    /**
     * Returns 0 for an empty list.
     */
    long getTotalDuration(List<SongData> songs){
        long total=0;
        for(SongData song : songs){
            total +=song.getDuration();
        }
        return total;
    }

    /**
     * The adapter holds a single listener, so this replaces the toggle-or-play listener set in
     * init.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter()
    {
        return mAdapter;
    }

    boolean showCheckbox=false;
    /**
     * Neither this setter nor the adapter's calls notifyDataSetChanged, so rows already bound keep
     * their old checkbox state until they are next rebound.
     */
    public void setShowCheckbox(boolean showCheckbox)
    {
        this.showCheckbox=showCheckbox;
        mAdapter.setShowCheckbox(showCheckbox);
    }

    /**
     * Holds the SongData list behind the rows and the checkbox-mode flag; the outer view reads and
     * writes mMusicDatas and showCheckbox directly.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context mContext;
        private List<SongData> mMusicDatas;
        private MyAdapter.OnItemClickListener clickListener;
        private boolean showCheckbox;

        public MyAdapter(Context context) {
            this.mContext = context;
            this.mMusicDatas = new ArrayList<>();
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_song, parent, false);
            return new MyAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            SongUtil.setSongSpecialInfo(mContext, mMusicDatas.get(position));
            holder.title.setVisibility(View.GONE);
            // Rows are numbered from 1, so position 0 shows "1. " followed by the title.
            holder.title2.setText((position + 1) + ". " + mMusicDatas.get(position).getTitle());
            // The sample rate in Hz is shown in kHz with at most one decimal: 44100 gives 44.1 and
            // 96000 gives 96. Rates above 44100 are coloured blue, while 44100 and below are grey.
            float smapleratekhz = ((float) mMusicDatas.get(position).getSampleRate()) / 1000;
            DecimalFormat dformat = new DecimalFormat("#.#");
            String sampleKHz = dformat.format(smapleratekhz);
            int bitpersample = mMusicDatas.get(position).getBitPerSample();
            String info = mMusicDatas.get(position).getMusicformat() + " " + bitpersample + "bit/" + sampleKHz + "KHz";
            holder.title4.setText(info);
            if (mMusicDatas.get(position).getSampleRate() > 44100)
                holder.title4.setTextColor(Color.BLUE);
            else
                holder.title4.setTextColor(Color.GRAY);

            SongData musicData = mMusicDatas.get(position);
            // With checkbox mode off the box is hidden and unchecked, but the song's own isChecked
            // is left untouched.
            if (showCheckbox) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(musicData.getIsChecked());
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.checkbox.setChecked(false);
            }

            String durationStr = SongUtil.FormateDuration(musicData.getDuration());
            holder.title3.setText(durationStr);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        public void setShowCheckbox(boolean flag)
        {
            showCheckbox=flag;
        }

        public void setClickListener(MyAdapter.OnItemClickListener listener) {
            clickListener = listener;
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final TextView title3;
            public final TextView title4;
            public final CheckBox checkbox;

            public ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                title2 = view.findViewById(R.id.title2);
                title3 = view.findViewById(R.id.title3);
                title4 = view.findViewById(R.id.title4);
                checkbox = view.findViewById(R.id.checkbox);
                // The checkbox and the whole row share one click handler, which passes the tapped
                // view on to the listener.
                checkbox.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the list is
                // changing. Such taps are ignored.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onClick(v, getAdapterPosition());
            }
        }

        /**
         * Adds the album's own SongData objects rather than copies, so setIsChecked calls made
         * through the adapter also show up in the AlbumData.
         */
        public void addAlbum(AlbumData data) {
            for (SongData song : data.getSongs()) {
                mMusicDatas.add(song);

            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, which the play and shuffle handlers copy before storing it in
         * MyApp.songs.
         */
        public List<SongData> getmMusicDatas() {
            return mMusicDatas;
        }

        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        public interface OnItemClickListener {
            void onClick(View v, int position);
        }
    }
}
