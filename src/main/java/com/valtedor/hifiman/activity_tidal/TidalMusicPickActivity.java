/*
 * Lists TIDAL content for one category, chosen by the launching intent's action: featured tracks,
 * albums or playlists for a "kind" extra, the tracks of one album or playlist, or one artist's
 * albums. On every resume it blanks both titles, hides every list, dispatches on the action to a
 * loader, and re-attaches the mini player when the shared Tidal player has songs. The album,
 * playlist or artist being shown arrives as a sticky EventBus event and is kept in a field that
 * the matching loader reads. Each loader asks CloudApi for data. It then hands the items, on the
 * UI thread, to an updateUI method that hides all lists and shows only the matching one. Failures
 * and errors are shown as a long Toast.
 */
package com.valtedor.hifiman.activity_tidal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.custom_view.AlbumListViewTidal;
import com.valtedor.hifiman.custom_view.AlbumSongsListViewTidal;
import com.valtedor.hifiman.custom_view.ArtistAlbumListViewTidal;
import com.valtedor.hifiman.custom_view.ArtistListViewTidal;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.custom_view.PlaylistListViewTidal;
import com.valtedor.hifiman.custom_view.SongsListViewTidal;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalAlbumsListener;
import com.valtedor.tidalcloudapi.TidalPlaylistsListener;
import com.valtedor.tidalcloudapi.TidalTracksListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataArtists;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its view fields are filled by ButterKnife in onCreate, so none of them may be touched before
 * that call.
 */
public class TidalMusicPickActivity extends BaseActivity {
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.songsListView)
    SongsListViewTidal songsListView;
    @BindView(R.id.albumListView)
    AlbumListViewTidal albumListView;
    @BindView(R.id.albumSongsListView)
    AlbumSongsListViewTidal albumSongsListView;
    @BindView(R.id.artistListView)
    ArtistListViewTidal artistListView;
    @BindView(R.id.artistAlbumListView)
    ArtistAlbumListViewTidal artistAlbumListView;
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.playlistListView)
    PlaylistListViewTidal playlistListView;
    /**
     * Action strings are compared with equals in onResume, so senders must use these constants
     * exactly; the playlist-detail value includes its trailing space.
     */
    public static final String ACTION_MUSIC_PICK_SONG =
            "com.valtedor.hifiman.music.song";
    public static final String ACTION_MUSIC_PICK_ALBUM =
            "com.valtedor.hifiman.music.album";
    public static final String ACTION_MUSIC_PICK_ALBUM_SONGS =
            "com.valtedor.hifiman.music.album.songs";
    public static final String ACTION_MUSIC_PICK_ARTIST =
            "com.valtedor.hifiman.music.artist";
    public static final String ACTION_MUSIC_PICK_ARTIST_ALBUM =
            "com.valtedor.hifiman.music.artist.album";
    public static final String ACTION_MUSIC_PICK_PLAYLIST =
            "com.valtedor.hifiman.music.playlist";
    public static final String ACTION_MUSIC_PICK_PLAYLIST_DETAIL =
            "com.valtedor.hifiman.music.playlist.detail ";
    /**
     * Page size for the featured track, album and playlist requests, which always start at offset
     * 0.
     */
    public static final int LIMIT = 20;
    /**
     * Set only by the sticky event handlers below and read by the album, playlist and artist
     * loaders; each stays null until its event has been delivered.
     */
    private ReplyDataAlbums.ItemData album;
    private ReplyDataTracks albumTracks;
    private ReplyDataArtists.ItemData artist;
    private ReplyDataPlaylists.ItemData playlist;
    /**************************************************** 
     * 远程控制
     ****************************************************/
    @Override
    protected void AVRCP_Play() {
        // Remote play and pause commands go to the mini player, which drives the shared Tidal
        // player attached in onResume.
        miniPlayerView.PlaySong();
    }

    @Override
    protected void ACRVP_Pause() {
        miniPlayerView.PauseSong();
    }

    @Override
    protected void ACRVP_Forware() {
        // This hook steps the mini player back one song, while ACRVP_Next steps it forward.
        miniPlayerView.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        miniPlayerView.ForwardSong();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife must bind before initListener and the toolbar calls, because the toolbar
        // field is null until then.
        setContentView(R.layout.activity_pick_songs_tidal);
        ButterKnife.bind(this);
        initListener();
        toolbar.setLeftIcon(R.drawable.button_back_white);
        toolbar.setRightIcon(R.drawable.hifiman_index_button_search_tidal);
        // Gives the album/playlist track view the application context rather than this activity.
        albumSongsListView.setAppContext(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initListener() {
        //返回
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //搜索
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button opens TidalSearchActivity through BaseActivity's goPage.
                goPage(TidalSearchActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both titles are cleared and all lists hidden on every resume, so a screen that loads
        // nothing, such as the artist action, shows an empty page. Each loader then sets its own
        // titles.
        title.setText("");
        title2.setText("");
        hideContent();
        String action = getIntent().getAction();
        // Each matching action starts exactly one request. The artist action and any unknown
        // action load nothing.
        if (action.equals(ACTION_MUSIC_PICK_SONG)) {
            loadTracks();
        } else if (action.equals(ACTION_MUSIC_PICK_ALBUM)) {
            loadAlbums();
        } else if (action.equals(ACTION_MUSIC_PICK_PLAYLIST)) {
            loadPlaylists();
        } else if (action.equals(ACTION_MUSIC_PICK_ALBUM_SONGS)) {
            loadAlbumTracks();
        } else if (action.equals(ACTION_MUSIC_PICK_PLAYLIST_DETAIL)) {
            loadPlaylistDetail();
        } else if (action.equals(ACTION_MUSIC_PICK_ARTIST)) {
            //艺术家：不加载内容
        } else if (action.equals(ACTION_MUSIC_PICK_ARTIST_ALBUM)) {
            loadArtistAlbums();
        }
        //音乐播放
        if (MusicPlay.getInstanceTidal(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release runs on both pause and stop; onResume sets the player and timer up again.
        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the last entry of the CategoryChains path that the loaders show in title2, so the
        // path stays in step as the user backs out.
        CategoryChains.getInstance(this).removeRear();
        finish();
    }

    /**
     * Sticky and delivered on the main thread, so an album posted before this activity registered
     * still reaches it. The last delivered value replaces the previous one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAlbumEvent(ReplyDataAlbums.ItemData album) {
        this.album = album;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPlaylistDetailEvent(ReplyDataPlaylists.ItemData playlist) {
        this.playlist = playlist;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onArtistDetailEvent(ReplyDataArtists.ItemData artist) {
        this.artist = artist;
    }

    private void loadAlbumTracks() {
        // Header view and breadcrumb are updated and made visible before the null check, so with
        // no album the header is shown but no request is sent.
        if (album != null && title != null) {
            title.setText(album.getTitle());
        }
        CategoryChains chains = CategoryChains.getInstance(this);
        title2.setText(chains.toStringWith("/", true));
        //专辑信息
        albumSongsListView.updateAlbumInfo(album);
        albumSongsListView.setVisibility(View.VISIBLE);
        //加载歌曲列表
        int count = album != null ? album.getNumberOfTracks() : LIMIT;
        if (album == null) {
            return;
        }
        CloudApi apiInstance = CloudApi.createInstance(this);
        // The album id is sent as a string. The listener's results are moved onto the UI thread
        // before any view is touched.
        apiInstance.callAlbumTracks(String.valueOf(album.getId()), count, new TidalTracksListener() {
            @Override
            public void onSuccess(final ReplyDataTracks tracks) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + String.valueOf(tracks));
                        // Only stream-ready items are kept, so the list can be shorter than the
                        // album's track count.
                        List<ReplyDataTracks.ItemData> mp3List = tracks.getStreamReadyItems();
                        //影响专辑信息，更新
                        int allTracks = album.getNumberOfTracks();
                        album.setNumberOfTracks(mp3List.size());
                        albumSongsListView.updateAlbumInfo(album);
                        album.setNumberOfTracks(allTracks);
                        updateUIAlbumTracks(mp3List);
                        // An empty stream-ready list still shows an empty track view and also
                        // posts a Snackbar event anchored on that view.
                        if (mp3List.size() == 0) {
                            EventBus.getDefault().post(new Event.Snackbar(albumSongsListView, "TIDAL no data provided"));
                        }
                    }
                });

            }

            @Override
            public void onFail(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The failure reply is shown via its toString, not getUserMessage as in
                        // the featured loaders.
                        Toast.makeText(TidalMusicPickActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void loadTracks() {
        title.setText("Tracks");
        CategoryChains chains = CategoryChains.getInstance(this);
        title2.setText(chains.toStringWith("/", true));
        //获取歌曲分类kind
        String kind = getIntent().getStringExtra("kind");
        //加载歌曲列表
        CloudApi apiInstance = CloudApi.createInstance(this);
        // Fetches the first LIMIT (20) featured tracks of this kind, starting at offset 0.
        apiInstance.callFeaturedTracks(kind, 0, LIMIT, new TidalTracksListener() {
            @Override
            public void onSuccess(ReplyDataTracks responseMessage) {
                final ReplyDataTracks tTracks = responseMessage;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + String.valueOf(tTracks));
                        // As with album tracks, only stream-ready items are shown.
                        List<ReplyDataTracks.ItemData> mp3List = tTracks.getStreamReadyItems();
                        updateUITracks(mp3List);
                    }
                });

            }

            @Override
            public void onFail(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                TidalMusicPickActivity.this,
                                responseMessage.getUserMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void loadAlbums() {
        title.setText("Albums");
        CategoryChains chains = CategoryChains.getInstance(this);
        title2.setText(chains.toStringWith("/", true));
        //获取专辑分类kind
        String kind = getIntent().getStringExtra("kind");
        //载入专辑列表
        CloudApi apiInstance = CloudApi.createInstance(this);
        // First page of LIMIT featured albums for this kind; all returned items are shown, with no
        // stream-ready filter.
        apiInstance.callFeaturedAlbums(kind, 0, LIMIT, new TidalAlbumsListener() {
            @Override
            public void onSuccess(ReplyDataAlbums responseMessage) {
                final ReplyDataAlbums tAlbums = responseMessage;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + String.valueOf(tAlbums));
                        List<ReplyDataAlbums.ItemData> mp3List = tAlbums.getItems();
                        updateUIAlbums(mp3List);
                    }
                });

            }

            @Override
            public void onFail(final ReplyDataAlbums responseMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                TidalMusicPickActivity.this,
                                responseMessage.getUserMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void loadPlaylists() {
        title.setText("Playlists");
        CategoryChains chains = CategoryChains.getInstance(this);
        title2.setText(chains.toStringWith("/", true));
        //获取播放列表分类kind
        String kind = getIntent().getStringExtra("kind");
        //载入播放列表
        CloudApi apiInstance = CloudApi.createInstance(this);
        // First page of LIMIT featured playlists for this kind.
        apiInstance.callFeaturedPlaylists(kind, 0, LIMIT, new TidalPlaylistsListener() {
            @Override
            public void onSuccess(ReplyDataPlaylists responseMessage) {
                final ReplyDataPlaylists tPlaylists = responseMessage;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + String.valueOf(tPlaylists));
                        List<ReplyDataPlaylists.ItemData> mp3List = tPlaylists.getItems();
                        updateUIPlaylists(mp3List);
                    }
                });

            }

            @Override
            public void onFail(final ReplyDataPlaylists responseMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                TidalMusicPickActivity.this,
                                responseMessage.getUserMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void loadPlaylistDetail() {
        // Unlike the album loader, title2 is null-checked here too; with no playlist the header is
        // still updated and shown, but no request is made.
        if (playlist != null && title != null) {
            title.setText(playlist.getTitle());
        }
        CategoryChains chains = CategoryChains.getInstance(this);
        if (title2 != null) {
            title2.setText(chains.toStringWith("/", true));
        }
        //播放列表信息
        albumSongsListView.updatePlaylistInfo(playlist);
        albumSongsListView.setVisibility(View.VISIBLE);
        //加载歌曲列表
        int count = playlist != null ? playlist.getNumberOfTracks() : LIMIT;
        if (playlist == null) {
            return;
        }
        CloudApi apiInstance = CloudApi.createInstance(this);
        // Playlists are addressed by their uuid rather than a numeric id, and count is the
        // playlist's reported track count.
        apiInstance.callPlaylistTracks(String.valueOf(playlist.getUuid()), count, new TidalTracksListener() {
            @Override
            public void onSuccess(final ReplyDataTracks tracks) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + String.valueOf(tracks));
                        List<ReplyDataTracks.ItemData> mp3List = tracks.getStreamReadyItems();
                        //影响播放列表信息，更新
                        int allTracks = playlist.getNumberOfTracks();
                        playlist.setNumberOfTracks(mp3List.size());
                        albumSongsListView.updatePlaylistInfo(playlist);
                        playlist.setNumberOfTracks(allTracks);
                        // Playlist tracks reuse the album track view, so both detail screens share
                        // one list.
                        updateUIAlbumTracks(mp3List);
                    }
                });

            }

            @Override
            public void onFail(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 加载艺术家的专辑列表
     */
    private void loadArtistAlbums() {
        // With no artist delivered the screen stays blank: onResume has already cleared the titles
        // and hidden the lists.
        if (artist == null) {
            return;
        }
        title.setText(artist.getName());
        CategoryChains chains = CategoryChains.getInstance(this);
        title2.setText(chains.toStringWith("/", true));
        // Artist info is set before the request, so it appears even if loading fails.
        artistAlbumListView.updateArtistInfo(artist);
        //载入专辑列表
        CloudApi apiInstance = CloudApi.createInstance(this);
        // Requests up to 100 albums in one call, not LIMIT, with no paging.
        apiInstance.callArtistAlbums(String.valueOf(artist.getId()), 100, new TidalAlbumsListener() {
            @Override
            public void onSuccess(final ReplyDataAlbums tracks) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + String.valueOf(tracks));
                        List<ReplyDataAlbums.ItemData> mp3List = tracks.getItems();
                        updateUIArtistAlbums(mp3List);
                    }
                });

            }

            @Override
            public void onFail(final ReplyDataAlbums responseMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(TidalMusicPickActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void updateUIArtistAlbums(List<ReplyDataAlbums.ItemData> mp3List) {
        // Every updateUI method hides all lists first, so exactly one list is visible after any
        // successful load.
        hideContent();
        artistAlbumListView.setVisibility(View.VISIBLE);
        artistAlbumListView.updateArtistAlbums(mp3List);
    }

    void updateUIAlbums(List<ReplyDataAlbums.ItemData> mp3List) {
        hideContent();
        albumListView.setVisibility(View.VISIBLE);
        //获取专辑分类kind
        String kind = getIntent().getStringExtra("kind");
        albumListView.updateAlbums(mp3List, kind);
    }

    void updateUIAlbumTracks(List<ReplyDataTracks.ItemData> mp3List) {
        hideContent();
        albumSongsListView.setVisibility(View.VISIBLE);
        // Shared by album and playlist track loading.
        albumSongsListView.updateTracks(mp3List);
    }

    void updateUITracks(List<ReplyDataTracks.ItemData> mp3List) {
        hideContent();
        songsListView.setVisibility(View.VISIBLE);
        //获取歌曲分类kind
        String kind = getIntent().getStringExtra("kind");
        songsListView.updateSongs(mp3List, kind);
    }

    void updateUIPlaylists(List<ReplyDataPlaylists.ItemData> mp3List) {
        hideContent();
        playlistListView.setVisibility(View.VISIBLE);
        //获取播放列表分类kind
        String kind = getIntent().getStringExtra("kind");
        playlistListView.updatePlaylists(mp3List, kind);
    }

    /**
     * The mini player is left out on purpose of this method; onResume controls its visibility.
     */
    private void hideContent() {
        songsListView.setVisibility(View.GONE);
        albumListView.setVisibility(View.GONE);
        artistListView.setVisibility(View.GONE);
        albumSongsListView.setVisibility(View.GONE);
        artistAlbumListView.setVisibility(View.GONE);
        playlistListView.setVisibility(View.GONE);
    }
}
