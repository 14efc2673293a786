/*
 * Shows one artist's albums as a list under a header panel with the artist name, album count and
 * song count. updateArtists stores the ArtistData, fills the inner MyAdapter with its albums and
 * fills the header. It must run before the shuffle button is tapped, because that handler reads
 * the stored artist. Tapping an album puts it in MyApp.album and asks the hosting
 * MusicPickActivity to open the album songs page. Shuffle puts the artist's song list in
 * MyApp.songs from index 0 and opens the player.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.util.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views and mAdapter are created in onFinishInflate, so they stay null until XML inflation
 * finishes.
 */
public class ArtistAlbumListView extends RelativeLayout{
    private View view;
    private MusicInfoPanel musicInfo;
    private RecyclerView musicList;
    private MyAdapter mAdapter;

    private TextView tvPlayWay;
    private ImageView imgShufflePlayWay;

    /**
     * Set by updateArtists and read only by the shuffle handler; it is null until the first
     * update, so a shuffle tap before then throws.
     */
    private ArtistData artist;

    public ArtistAlbumListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Reuses the same layout as AlbumSongsListView, so both views share the header panel,
        // play-way controls and list.
        view = View.inflate(getContext(), R.layout.custom_music_album_songs_list_view, null);
        LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, lp);

        musicInfo = view.findViewById(R.id.musicInfo);
        tvPlayWay = view.findViewById(R.id.tvPlayWay);
        imgShufflePlayWay = view.findViewById(R.id.imgPlayWay);

        musicList = view.findViewById(R.id.musicList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        musicList.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(getContext());
        musicList.setAdapter(mAdapter);

        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                // MyApp.album is set before goPage, so it already holds the tapped album when the
                // album songs page opens.
                MyApp.album = (AlbumData) mAdapter.getMusicDatas().get(position);
                ((MusicPickActivity) (getContext())).goPage(MusicPickActivity.class,
                        "com.valtedor.hifiman.music.album.songs");
            }
        });

        // Shuffle button
        imgShufflePlayWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffle starts at index 0 of the stored artist's song list.
                MyApp.songs = artist.getSongList();
                MyApp.curPosSong = 0;

                Intent intent = new Intent((MusicPickActivity) (getContext()), MusicPlayerActivity.class);
                intent.putExtra("play_way", "shuffle");
                ((MusicPickActivity)getContext()).goPage(intent);
            }
        });

    }

    public void updateArtists(ArtistData data) {
        artist=data;
        // Clearing first makes each call replace the albums instead of appending to them.
        mAdapter.clearAllData();;
        mAdapter.addArtist(data);
        musicInfo.setLeftImg(R.drawable.hifiman_database_artist);
        musicInfo.setInfo(data.getArtist());
        musicInfo.setInfo2(data.getArtist());
        // The third header line joins, with spaces, the album count, the skey_37 label, the song
        // count and the skey_36 label.
        musicInfo.setInfo3(data.getAlbumCount() + " " +
                getResources().getString(R.string.skey_37) + " " + data.getSongCount() + " " + getResources().getString(R.string.skey_36));

    }


    /**
     * The adapter keeps a single listener, so this replaces the album-opening listener set in
     * init.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter()
    {
        return mAdapter;
    }

    public void hidePlayWay() {
        tvPlayWay.setVisibility(View.GONE);
        imgShufflePlayWay.setVisibility(View.GONE);
    }

    /**
     * It has no checkbox mode; rows reuse item_album_song with title and title3 hidden, the album
     * name in title2 and the artist in title4.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>  {
        private Context mContext;
        private List<AlbumData> mMusicDatas;
        private MyAdapter.OnItemClickListener clickListener;

        public MyAdapter(Context context) {
            this.mContext = context;
            this.mMusicDatas = new ArrayList<>();
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_song, parent, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            AlbumData data = mMusicDatas.get(position);
            holder.title.setVisibility(View.GONE);
            holder.title2.setText(data.getAlbum());
            holder.title3.setVisibility(View.GONE);
            holder.title4.setVisibility(View.VISIBLE);
            holder.title4.setText(data.getArtist());
        }

        @Override
        public int getItemCount() {
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }


        public void setClickListener(MyAdapter.OnItemClickListener listener) {
            clickListener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            public final TextView groupName;
            public final TextView title;
            public final TextView title2;
            public final TextView title3;
            public final TextView title4;

            public ViewHolder(View view) {
                super(view);
                groupName = view.findViewById(R.id.groupName);
                title = view.findViewById(R.id.title);
                title2 = view.findViewById(R.id.title2);
                title3 = view.findViewById(R.id.title3);
                title4 = view.findViewById(R.id.title4);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps made while the adapter position is NO_POSITION, as can happen during list
                // changes, are ignored.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onClick(v, getAdapterPosition());
            }
        }

        /**
         * Appends the artist's AlbumData objects themselves in getAlbumList order, then redraws
         * the list.
         */
        public  void addArtist(ArtistData data) {
            for (AlbumData album : data.getAlbumList()) {
                mMusicDatas.add(album);

            }
            notifyDataSetChanged();
        }
        public List<AlbumData> getMusicDatas() {
            return mMusicDatas;
        }
        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public interface OnItemClickListener {
            void onClick(View v,  int position);
        }
    }
}
