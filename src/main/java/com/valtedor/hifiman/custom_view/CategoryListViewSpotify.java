/*
 * Shows Spotify category albums as a two-column grid of cover images with names. updateAlbums
 * stores an action string and refills the adapter item by item. Tapping a tile adds the album name
 * to the CategoryChains singleton. It then passes the hosting SpotifyMusicPickActivity an intent
 * with the category album action plus the album id and name. The view's context must therefore be
 * that activity.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpotifyMusicPickActivity;
import com.valtedor.hifiman.data.SpotifyAlbumsData;
import com.valtedor.hifiman.util.CategoryChains;

import java.util.ArrayList;
import java.util.List;

public class CategoryListViewSpotify extends RelativeLayout {
    private final Context context;
    private View view;
    private RecyclerView musicList;
    private MyAdapter mAdapter;

    private String action;

    /**
     * This is the only constructor, so the view is built with attrs, normally from layout XML.
     * init does not read attrs.
     */
    public CategoryListViewSpotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_music_songs_list_view_tidal, null);
        GridLayoutManager.LayoutParams viewLayoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.MATCH_PARENT);
        addView(view, viewLayoutParams);

        musicList = view.findViewById(R.id.musicList);
        // Span count 2: each album fills one cell, so the items fill rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        musicList.setLayoutManager(gridLayoutManager);

        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);


        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Guards against a tap on a row whose data changed before layout, which would make
                // getData fail.
                if (position == RecyclerView.NO_POSITION) return;
                SpotifyAlbumsData item = mAdapter.getData(position);

                // The album name is added to CategoryChains before goPage is called.
                CategoryChains.getInstance(getContext()).add(item.getAlbumsName());

                // The intent is handed to the activity's goPage rather than started here. The
                // extras SPOTIFY_API_ALBUM_ID and SPOTIFY_API_ALBUM_NAME carry the tapped album's
                // id and name.
                Intent intent = new Intent(context, SpotifyMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.category.album");
                intent.putExtra("SPOTIFY_API_ALBUM_ID", item.getAlbumsId());
                intent.putExtra("SPOTIFY_API_ALBUM_NAME", item.getAlbumsName());
                ((SpotifyMusicPickActivity) getContext()).goPage(intent);

            }
        });

        // Both callbacks only call through to the base class, so scrolling has no effect of its
        // own here.
        musicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * The parameter shares its name with the SpotifyAlbumsData type. Inside the method, the name
     * in the loop refers to the list. Each addAlbum refreshes the whole grid, so n albums cause
     * n+1 refreshes.
     */
    public void updateAlbums(List<SpotifyAlbumsData> SpotifyAlbumsData, String action) {
        this.action = action;

        mAdapter.clearAllData();
        for (SpotifyAlbumsData difDir : SpotifyAlbumsData) {
            mAdapter.addAlbum(difDir);
        }
    }

    public void setItemClickListener(MyAdapter.OnItemClickListener clickListener) {
        mAdapter.setClickListener(clickListener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }


    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final ImageView icon;

            public ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                icon = view.findViewById(R.id.icon);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position can be NO_POSITION and is passed on unchecked, so listeners must
                // guard as the default one does.
                if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
            }
        }

        private Context mContext;
        private List<SpotifyAlbumsData> mMusicDatas;

        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();
        }

        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_spotify, viewGroup, false);
            return new MyAdapter.ViewHolder(view);
        }

        // 数据绑定item(holder)
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            SpotifyAlbumsData album = mMusicDatas.get(i);

            viewHolder.title.setText(album.getAlbumsName());
            // Glide shows music_cover while the large cover loads and also when the load fails.
            // fitCenter scales the image inside the icon without cropping.
            Glide.with(mContext)
                    .load(album.getAlbumsImgL())
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .fitCenter()
                    .into(viewHolder.icon);
        }


        @Override
        public int getItemCount() {
            // Returns 0 when setMusicDatas has set the list to null.
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        private OnItemClickListener clickListener;

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }


        /**
         * Ids equal positions, so they shift when albums are added or removed before them.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addAlbum(SpotifyAlbumsData library_data) {
            mMusicDatas.add(library_data);
            notifyDataSetChanged();
        }

        public List<SpotifyAlbumsData> getMusicDatas() {
            return mMusicDatas;
        }

        /**
         * Swaps the list reference without notifying, so the grid keeps showing old rows until the
         * caller refreshes the adapter.
         */
        public void setMusicDatas(List<SpotifyAlbumsData> musicDatas) {
            this.mMusicDatas = musicDatas;
        }

        public SpotifyAlbumsData getData(int pos) {
            return mMusicDatas.get(pos);
        }

        /**
         * Empties the current list and redraws the grid with no tiles.
         */
        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

    }
}
