/*
 * Shows Spotify albums, playlists or category albums as rows with cover images, a paging button
 * and, for the user's own playlists, a rename icon. updateAlbums sets the mode and stores the
 * action string, the my-list flag and the page size in static fields, so every instance shares
 * them and the adapter's binding reads them. One click listener chooses by the clicked view:
 * rename opens a dialog that calls SpotifyApi.changeListName, the more button advances
 * SpotifyMusicPickActivity.now and loads the next page, and a row tap opens a detail page by
 * intent. updateAlbums must run before any row is tapped, because the click branches call
 * action.equals, and the hosting context must be a SpotifyMusicPickActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpotifyMusicPickActivity;
import com.valtedor.hifiman.data.SpotifyAlbumsData;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.SpotifyApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AlbumListViewSpotify extends RelativeLayout {
    private View view;
    private final Context context;
    private MyAdapter mAdapter;
    private RecyclerView musicList;
    private EditText editTitle;
    /**
     * Page size used to advance SpotifyMusicPickActivity.now and to decide whether the more button
     * appears. It is static, so the last updateAlbums call on any instance sets it.
     */
    private static int num;
    /**
     * Category id and title kept from updateAlbums and passed back to loadCategoryList when more
     * is tapped in category mode.
     */
    private String id;
    private String titleText;
    /**
     * The open rename dialog, kept in a field so the close icon and the success callback can
     * dismiss it.
     */
    private AlertDialog showAddView;
    /**
     * Action string from updateAlbums that selects the loader and the detail page.
     */
    private static String action;
    /**
     * Static flag read in onBindViewHolder to show or hide each row's rename icon.
     */
    private static boolean isMyList;


    public AlbumListViewSpotify(Context context) {
        super(context);
        this.context = context;
        init(null);
    }
    public AlbumListViewSpotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public AlbumListViewSpotify(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_music_songs_list_view_tidal, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);

        musicList = view.findViewById(R.id.musicList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);

        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(view.getId() == R.id.fixName){

                    final View addView = LayoutInflater.from(getContext()).inflate(R.layout.add_new_list, null);

                    ImageView imageView = addView.findViewById(R.id.close_add_view);
                     // The field is reassigned for each dialog, and the create handler reads the
                     // text from it.
                     editTitle = addView.findViewById(R.id.editTitle);
                    TextView createList = addView.findViewById(R.id.createList);

                    editTitle.setText(mAdapter.mMusicDatas.get(position).getAlbumsName());
                    createList.setText(context.getString(R.string.fix_name));
                    // Not cancelable, so the dialog closes only through the close icon or after a
                    // successful rename.
                    AlertDialog.Builder addList = new AlertDialog.Builder(getContext())
                            .setView(addView)
                            .setCancelable(false);

                    showAddView = addList.create();
                    showAddView.show();
                    createList.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String listName = editTitle.getText().toString();
                            // An empty name does nothing and leaves the dialog open.
                            if (listName == null || listName.length() <= 0) return;

                            // The album id comes from the position captured when the dialog
                            // opened. The result arrives asynchronously through the callback.
                            SpotifyApi.changeListName(listName, mAdapter.mMusicDatas.get(position).getAlbumsId(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.e("changeListName", "onFailure : " + e.toString());
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // The body is read once here for logging, before the
                                        // status check.
                                        Log.e("changeListName", "data : " + response.body().string());
                                        if (!response.isSuccessful()) {
                                            Log.e("changeListName", "onResponse code : " + response.code());
                                            return;
                                        }
                                        ((SpotifyMusicPickActivity)getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reached only for a successful status. The dialog
                                                // is closed and the list reloaded here, whereas
                                                // errors only log and leave the dialog open.
                                                showAddView.dismiss();
                                                ((SpotifyMusicPickActivity)getContext()).loadMyList(false);
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.e("changeListName", "Exception : " + e.toString());
                                    }
                                }

                            });
                        }
                    });
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddView.dismiss();
                        }
                    });
                } else if(view.getId() == R.id.more){
                    // Example: total 230 and now 100 give 130 > 50, so now becomes 150 and the
                    // next page is appended. At now 200 only 30 remain, which is not more than 50,
                    // so the tap does nothing.
                    if((SpotifyMusicPickActivity.total - SpotifyMusicPickActivity.now ) > num){
                        SpotifyMusicPickActivity.now += num;
                        // The true argument asks each loader to append. Category mode also passes
                        // the id and title saved by updateAlbums.
                        if(action.equals("com.valtedor.hifiman.music.album")){
                            ((SpotifyMusicPickActivity)getContext()).loadAlbums(true);
                        }else if(action.equals("com.valtedor.hifiman.music.playlist")){
                            ((SpotifyMusicPickActivity)getContext()).loadMyList(true);
                        }else if(action.equals("com.valtedor.hifiman.music.category.album")){
                            ((SpotifyMusicPickActivity)getContext()).loadCategoryList(id,titleText,true);
                        }
                    }
                } else {
                    // Each row-tap branch pushes the name onto CategoryChains, builds an intent
                    // carrying the album id, name, image and artist, and opens it through the
                    // activity.
                    SpotifyAlbumsData albums = mAdapter.getData(position);
                    if(action.equals("com.valtedor.hifiman.music.album")){
                        CategoryChains.getInstance(getContext()).add(albums.getAlbumsName());
                        Intent intent = new Intent(context, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.album.songs");
                        intent.putExtra("SPOTIFY_API_ALBUM_ID",albums.getAlbumsId());
                        intent.putExtra("SPOTIFY_API_ALBUM_NAME",albums.getAlbumsName());
                        intent.putExtra("SPOTIFY_API_IMGL",albums.getAlbumsImgL());
                        intent.putExtra("SPOTIFY_API_ARTIST",albums.getArtistName());
                        ((SpotifyMusicPickActivity)getContext()).goPage(intent);
                    }else if(action.equals("com.valtedor.hifiman.music.playlist")){
                        CategoryChains.getInstance(getContext()).add(albums.getAlbumsName());
                        Intent intent = new Intent(context, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.playlist.detail ");
                        intent.putExtra("SPOTIFY_API_ALBUM_ID",albums.getAlbumsId());
                        intent.putExtra("SPOTIFY_API_ALBUM_NAME",albums.getAlbumsName());
                        intent.putExtra("SPOTIFY_API_IMGL",albums.getAlbumsImgL());
                        intent.putExtra("SPOTIFY_API_ARTIST",albums.getArtistName());
                        // Only the playlist branch adds the my-list extra, set to true.
                        intent.putExtra("SPOTIFY_API_PLAY_ISMYLIST",true);
                        ((SpotifyMusicPickActivity)getContext()).goPage(intent);
                    }else if(action.equals("com.valtedor.hifiman.music.category.album")){
                        CategoryChains.getInstance(getContext()).add(albums.getAlbumsName());
                        Intent intent = new Intent(context, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.category.album.songs");
                        intent.putExtra("SPOTIFY_API_ALBUM_ID",albums.getAlbumsId());
                        intent.putExtra("SPOTIFY_API_ALBUM_NAME",albums.getAlbumsName());
                        // The category branch sends the medium image under the same key the other
                        // branches use for the large image.
                        intent.putExtra("SPOTIFY_API_IMGL",albums.getAlbumsImgM());
                        intent.putExtra("SPOTIFY_API_ARTIST",albums.getArtistName());
                        ((SpotifyMusicPickActivity)getContext()).goPage(intent);
                    }
                }
            }
        });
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
     * title is the action string. The mode fields are stored before the adapter is refilled,
     * because binding reads isMyList and num.
     */
    public void updateAlbums(List<SpotifyAlbumsData> data,String title,String idx,String titleText,boolean isMyL) {
        this.id =idx ;
        this.titleText = titleText;
        action = title;
        isMyList = isMyL;
        mAdapter.clearAllData();
        for(SpotifyAlbumsData a:data){
            mAdapter.addAlbum(a);
        }
        // page size used when loading more items
        if("com.valtedor.hifiman.music.playlist".equals(title) ||"com.valtedor.hifiman.music.category.album".equals(title)
                ||"com.valtedor.hifiman.music.playlist".equals(title)|| "com.valtedor.hifiman.music.album".equals(title)){
            num = 50;
        }else{
            // Any action other than the three listed above pages by 100.
            num = 100;
        }
    }
    /**
     * Appends a further page without clearing. Each add refreshes the whole list.
     */
    public void addAlbums(List<SpotifyAlbumsData> data) {
        for(SpotifyAlbumsData a:data){
            mAdapter.addAlbum(a);
        }
    }

    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }


    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private Context mContext;
        private List<SpotifyAlbumsData> mMusicDatas;
        private OnItemClickListener clickListener;


        /**
         * The row, the more button and the rename icon share one onClick. The listener tells them
         * apart by view id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView title;
            public final TextView title2;
            public final ImageView icon;
            private final Button more;
            private final ImageView fixName;

            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                icon = (ImageView) view.findViewById(R.id.icon);
                more = (Button)view.findViewById(R.id.more);
                fixName = (ImageView)view.findViewById(R.id.fixName);
                fixName.setOnClickListener(this);
                view.setOnClickListener(this);
                more.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(view, getAdapterPosition());
                }
            }

        }

        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();

        }


        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_spotify, parent, false);

            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {

            SpotifyAlbumsData data = mMusicDatas.get(position);
            holder.title.setText(data.getAlbumsName());
            holder.title2.setText(data.getArtistName());

            // Loads the medium cover. music_cover is shown both while loading and on failure.
            Glide.with(mContext)
                    .load(data.getAlbumsImgM())
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .centerCrop()
                    .into(holder.icon);
            // More is hidden first on every row because holders are recycled. Only the last row
            // may show it again below.
            holder.more.setVisibility(View.GONE);
            if(isMyList){
                holder.fixName.setVisibility(View.VISIBLE);
            }else{
                holder.fixName.setVisibility(View.GONE);
            }
            // Example: on the last row, with total 230, now 0 and num 50, 230 > 50, so more is
            // shown.
            if(position == mMusicDatas.size() - 1){
                if((SpotifyMusicPickActivity.total - SpotifyMusicPickActivity.now ) > num){
                    holder.more.setVisibility(View.VISIBLE);
                }else{
                    holder.more.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }


        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends one item and refreshes the whole list.
         */
        public void addAlbum(SpotifyAlbumsData aMusicData) {
            mMusicDatas.add(aMusicData);
            notifyDataSetChanged();
        }


        /**
         * Returns the live list that the click handlers index into.
         */
        public List<SpotifyAlbumsData> getMusicDatas() {
            return mMusicDatas;
        }

        /**
         * Swaps the list without notifying, so the caller must refresh.
         */
        public void setMusicDatas(List<SpotifyAlbumsData> mMusicDatas) {
            this.mMusicDatas = mMusicDatas;
        }



        public SpotifyAlbumsData getData(int pos) {
            return mMusicDatas.get(pos);
        }

        /**
         * Empties the list in place and refreshes.
         */
        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

    }



}
