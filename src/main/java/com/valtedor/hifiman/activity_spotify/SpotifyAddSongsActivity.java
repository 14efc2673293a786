/*
 * Lets the user add a set of Spotify track uris to one of their own playlists, or create a new
 * playlist first. Playlists are fetched in pages of LIMIT and chained one page after another. A
 * generation counter drops pages from an older chain once a fresh load from offset 0 has begun.
 * Network callbacks switch to the main thread with runOnUiThread before they touch views or the
 * shared myLists, and the adapter renders that same list. Picking a row sends every uri in one
 * request. The screen closes on success and stays open on failure.
 */
package com.valtedor.hifiman.activity_spotify;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.data.SpotifyAlbumsData;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.SpotifyApi;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds tracks to one of my playlists. Opened from a track's menu, from the add-all button of a
 * track list and from the player, with the extras SPOTIFY_API_SONG_ID (the track uris),
 * SPOTIFY_API_IMGL, SPOTIFY_API_SONG_NAME and SPOTIFY_API_SONG_ARTIST. It lists my playlists; a tap
 * adds every uri to that playlist and closes the screen. The plus icon creates a new playlist.
 */
public class SpotifyAddSongsActivity extends BaseActivity {

    @BindView(R.id.albumImg)
    ImageView albumImg;
    @BindView(R.id.songsTitle)
    TextView songsTitle;
    @BindView(R.id.songsSinger)
    TextView songsSinger;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.myMusicList)
    RecyclerView myMusicList;
    @BindView(R.id.addMyList)
    ImageView addMyList;
    @BindView(R.id.progress_view)
    RelativeLayout progress_view;

    /**
     * Page size and offset step. The chain goes on while total - offset > LIMIT. With total 120,
     * offset 0 leaves 120 and offset 50 leaves 70, both over 50, so offset 100 is loaded; there 20
     * is left and the chain stops.
     */
    private static final int LIMIT = 50;

    /**
     * Taken from the intent and null when the extra is absent; a row tap then does nothing.
     */
    private ArrayList<String> uris;
    /**
     * The same list object is handed to the adapter, so each change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SpotifyAlbumsData> myLists = new ArrayList<>();
    private MyListAdapter myListAdapter;
    /**
     * Kept in a field so createList's response can dismiss the dialog that started it.
     */
    private AlertDialog showAddView;
    /**
     * Raised only by a load at offset 0. Follow-up pages carry the value of the chain they belong
     * to, so a page from an older chain is dropped once a newer chain has started.
     */
    private int loadGeneration;

    /**
     * The four media-button hooks forward to SpotifyPlayService; the forward hook calls playPre.
     */
    @Override
    protected void AVRCP_Play() {
        SpotifyPlayService.playMusic();
    }

    @Override
    protected void ACRVP_Pause() {
        SpotifyPlayService.stopMusic();
    }

    @Override
    protected void ACRVP_Forware() {
        SpotifyPlayService.playPre();
    }

    @Override
    protected void ACRVP_Next() {
        SpotifyPlayService.playNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spotify_add_songs);
        ButterKnife.bind(this);

        uris = getIntent().getStringArrayListExtra("SPOTIFY_API_SONG_ID");
        songsTitle.setText(getIntent().getStringExtra("SPOTIFY_API_SONG_NAME"));
        songsSinger.setText(getIntent().getStringExtra("SPOTIFY_API_SONG_ARTIST"));
        Glide.with(this)
                .load(getIntent().getStringExtra("SPOTIFY_API_IMGL"))
                .placeholder(R.drawable.music_cover)
                .error(R.drawable.music_cover)
                .into(albumImg);

        // The adapter wraps myLists itself rather than a copy.
        myListAdapter = new MyListAdapter(myLists);
        myMusicList.setLayoutManager(new LinearLayoutManager(this));
        myMusicList.setAdapter(myListAdapter);

        initListener();
        // Offset 0 starts a new generation and replaces whatever the list held.
        loadMyList(0);
    }

    private void initListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myListAdapter.setClickListener(new MyListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A position of -1 (no adapter position) and a missing or empty uri list are both
                // ignored.
                if (position < 0 || uris == null || uris.isEmpty()) return;
                addSongs(myLists.get(position).getAlbumsId());
            }
        });

        addMyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View promptView = LayoutInflater.from(SpotifyAddSongsActivity.this).inflate(R.layout.add_new_list, null);
                ImageView btnClose = (ImageView) promptView.findViewById(R.id.close_add_view);
                final EditText editTitle = (EditText) promptView.findViewById(R.id.editTitle);
                TextView btnCreate = (TextView) promptView.findViewById(R.id.createList);
                btnCreate.setText(getString(R.string.create_playlist));

                // Not cancelable, so only the close icon or a created playlist dismisses it.
                showAddView = new AlertDialog.Builder(SpotifyAddSongsActivity.this)
                        .setView(promptView)
                        .setCancelable(false)
                        .create();
                showAddView.show();

                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strTitle = editTitle.getText().toString();
                        // An empty title is ignored; the text is not trimmed, so a title of only
                        // spaces is sent.
                        if (strTitle.length() > 0) {
                            createList(strTitle);
                        }
                    }
                });
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAddView.dismiss();
                    }
                });
            }
        });
    }

    private void createList(String title) {
        // A failure is only logged; the dialog stays open.
        SpotifyApi.addMyList(title, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("createList", "onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read just for the log. Any answer, even an error status, dismisses
                // the dialog and reloads the list.
                Log.e("createList", "data : " + response.body().string());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddView.dismiss();
                        // Reloading from offset 0 starts a new generation, so any chain still
                        // running is discarded.
                        loadMyList(0);
                    }
                });
            }
        });
    }

    /**
     * Loads my playlists page by page from offset; the first page replaces the list shown.
     */
    private void loadMyList(final int offset) {
        // Example: after a create, the reload takes generation 2 while the first chain's page at
        // offset 50 still holds 1, so that page is dropped at the check below.
        final int gen = offset == 0 ? ++loadGeneration : loadGeneration;
        progress_view.setVisibility(View.VISIBLE);
        SpotifyApi.getMyList(String.valueOf(offset), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getMyList_onFailure : " + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_view.setVisibility(View.GONE);
                        Toast.makeText(activity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final ArrayList<SpotifyAlbumsData> page = new ArrayList<>();
                    // A body without total or items throws to the outer catch, which closes the
                    // screen.
                    JSONObject rootJsonObj = new JSONObject(response.body().string());
                    final int total = rootJsonObj.getInt("total");
                    JSONArray albumArray = rootJsonObj.getJSONArray("items");
                    // Each item is parsed in its own try: a malformed playlist is logged and
                    // skipped, and the rest of the page is kept.
                    for (int i = 0; i < albumArray.length(); i++) {
                        try {
                            SpotifyAlbumsData albumsData = new SpotifyAlbumsData();
                            JSONObject albumObj = albumArray.getJSONObject(i);
                            albumsData.setAlbumsId(albumObj.getString("id"));
                            albumsData.setAlbumsName(albumObj.getString("name"));
                            albumsData.setSongSize(albumObj.getJSONObject("tracks").getString("total"));
                            albumsData.setArtistName(albumObj.getJSONObject("owner").getString("display_name"));
                            // A missing or empty images array leaves the cover url unset; the
                            // playlist is still added.
                            try {
                                JSONArray imgArray = albumObj.getJSONArray("images");
                                albumsData.setAlbumsImgM(imgArray.getJSONObject(0).getString("url"));
                            } catch (Exception e) {

                            }
                            page.add(albumsData);
                        } catch (Exception e) {
                            Log.e("SpotifyApi", "getMyList item : " + e.toString());
                        }
                    }

                    // The page is parsed on the callback thread, but myLists and the adapter are
                    // changed only on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gen != loadGeneration) return;
                            // The first page of a chain replaces the list; later pages append to
                            // it.
                            if (offset == 0) {
                                myLists.clear();
                            }
                            myLists.addAll(page);
                            myListAdapter.notifyDataSetChanged();
                            if (total - offset > LIMIT) {
                                loadMyList(offset + LIMIT);
                            } else {
                                progress_view.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // An answer that is not a playlist page (e.g. an expired login) closes the
                    // screen like the pick screens do.
                    Log.e("SpotifyApi", "getMyList_Exception : " + e.toString());
                    // Result code 101 tells the caller that the list could not be read before the
                    // screen closes.
                    setResult(101);
                    finish();
                }
            }
        });
    }

    /**
     * Every uri goes to the chosen playlist in a single request.
     */
    private void addSongs(String listId) {
        progress_view.setVisibility(View.VISIBLE);
        SpotifyApi.addSongs(listId, uris, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("addSongs", "onFailure : " + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_view.setVisibility(View.GONE);
                        Toast.makeText(activity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is consumed for the log; the success check below needs only the status,
                // which is still available.
                Log.e("addSongs", "data : " + response.body().string());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_view.setVisibility(View.GONE);
                        // A successful add closes the screen. A refused add keeps it open so
                        // another playlist can be picked.
                        if (response.isSuccessful()) {
                            Toast.makeText(activity, getString(R.string.spotify_add_songs_done), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(activity, getString(R.string.spotify_add_songs_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * My playlists, one row each: cover, name and owner with the track count.
     */
    private static class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private OnItemClickListener clickListener;
        private ArrayList<SpotifyAlbumsData> list;

        public MyListAdapter(ArrayList<SpotifyAlbumsData> list) {
            this.list = list;
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spotify_add_songs, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SpotifyAlbumsData data = list.get(position);
            holder.title.setText(data.getAlbumsName());
            // Second line joins the owner and the track count, e.g. "owner · 12".
            holder.title2.setText(data.getArtistName() + " · " + data.getSongSize());
            Glide.with(holder.icon.getContext())
                    .load(data.getAlbumsImgM())
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .centerCrop()
                    .into(holder.icon);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView icon;
            private TextView title, title2;

            public ViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition() can be -1 while the list is changing; the activity's
                    // listener rejects that value.
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }

        public interface OnItemClickListener {
            void onClick(View v, int position);
        }
    }
}
