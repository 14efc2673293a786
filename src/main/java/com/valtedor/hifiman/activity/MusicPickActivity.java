/*
 * Shows one music-library list (songs, albums, album songs, playlist detail, artists or artist
 * albums), picked by the launching intent's action, together with a mini player. onCreate binds
 * the views, wires the toolbar and bumps check_isback. Each onResume shows a progress dialog,
 * hides every list and clears both title lines. About 100 ms later, on the main thread, it either
 * posts a disconnect event when MyApp.musicList is null or calls updateUI and sets up the mini
 * player. updateUI groups songs through SongUtil, sorts by pinyin, fills the chosen list view and
 * builds a counts line; the media-control hooks forward to the mini player, which is released on
 * pause, stop and destroy.
 */
package com.valtedor.hifiman.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.AlbumListView;
import com.valtedor.hifiman.custom_view.AlbumSongsListView;
import com.valtedor.hifiman.custom_view.ArtistAlbumListView;
import com.valtedor.hifiman.custom_view.ArtistListView;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.SongsListView;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MusicPickActivity extends BaseActivity {

    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.songsListView)
    SongsListView songsListView;
    @BindView(R.id.albumListView)
    AlbumListView albumListView;
    @BindView(R.id.albumSongsListView)
    AlbumSongsListView albumSongsListView;
    @BindView(R.id.artistListView)
    ArtistListView artistListView;
    @BindView(R.id.artistAlbumListView)
    ArtistAlbumListView artistAlbumListView;
    @BindView(R.id.miniPlayerView)
    MiniPlayerView miniPlayerView;

    /**
     * Action strings that updateUI compares against getIntent().getAction(); the intent must carry
     * one of them exactly, or no list is made visible.
     */
    public final static String ACTION_MUSIC_PICK_SONG = "com.valtedor.hifiman.music.song";

    public final static String ACTION_MUSIC_PICK_ALBUM = "com.valtedor.hifiman.music.album";

    public final static String ACTION_MUSIC_PICK_ALBUM_SONGS = "com.valtedor.hifiman.music.album.songs";

    public final static String ACTION_MUSIC_PICK_ARTIST = "com.valtedor.hifiman.music.artist";

    public final static String ACTION_MUSIC_PICK_ARTIST_ALBUM = "com.valtedor.hifiman.music.artist.album";

    /**
     * equals compares the whole string, so an intent for this page must carry the trailing space
     * as well.
     */
    public final static String ACTION_MUSIC_PICK_PLAYLIST_DETAIL = "com.valtedor.hifiman.music.playlist.detail ";
    /**
     * Built with no Looper argument while the activity is constructed on the main thread, so every
     * runnable posted through it runs on the UI thread.
     */
    private Handler handler = new Handler();
    // lists are only loaded on the first updateUI after onCreate; later resumes reuse the saved titles
    private int check_isback=0;

    /**
     * The four transport hooks from BaseActivity only delegate to the mini player; none of them
     * touch the lists or titles.
     */
    @Override
    protected void AVRCP_Play() {

        miniPlayerView.PlaySong();
    }

    @Override
    protected void ACRVP_Pause() {
        miniPlayerView.PauseSong();
    }

    @Override
    protected void ACRVP_Forware() {
        miniPlayerView.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        miniPlayerView.ForwardSong();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_songs);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since toolbar is null until binding has run.
        initToolbarListener();
        toolbar.setLeftIcon(R.drawable.button_back);
        // Moves the counter from 0 to 1, which arms the one-time list load in updateUI.
        check_isback++;
        Timber.d("MusicPickActivity:onCreate");

    }

    @Override
    protected void onStart() {
        super.onStart();

        Timber.d("MusicPickActivity:onStart");
    }

    private void initToolbarListener() {
        // Left icon behaves like the system back key; right icon opens SearchActivity, and
        // returning from there triggers onResume again.
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPage(SearchActivity.class);
            }
        });
        Timber.d("MusicPickActivity:initToolbarListener");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("MusicPickActivity:onResume");
        // Indeterminate and not cancelable; it is closed only by the dismiss at the end of the
        // posted runnable.
        final ProgressDialog dialog = ProgressDialog.show(this, null, getResources().getString(R.string.public_processing), true);
        // Every list starts hidden, and updateUI makes just the one for the current action visible
        // again.
        hideContent();
        pageTitles.setTitleText("");
        pageTitles.setTitle2Text("");
        // The background thread does nothing but post, so updateUI and all view changes run on the
        // main thread, at least 100 ms after onResume returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApp.musicList == null) {
                            Timber.d("MusicPickActivity:musicList null");
                            // With no song list loaded, nothing is drawn; other components
                            // subscribed on EventBus receive a Disconnected status instead.
                            EventBus.getDefault().post(new Event.A2dpEvent(Event.A2dpEvent.Status.Disconnected));


                        } else {
                            Timber.d("MusicPickActivity:updateUI start");
                            try {
                                updateUI(MyApp.musicList);
                                // The mini player is shown and given the shared MusicPlay, with
                                // its duration timer restarted, only when that MusicPlay reports
                                // songs; otherwise it is hidden.
                                if (MusicPlay.getInstance(MusicPickActivity.this).hasSongs()) {
                                    miniPlayerView.setVisibility(View.VISIBLE);
                                    miniPlayerView.setMusicPlay(MusicPlay.getInstance(MusicPickActivity.this));
                                    miniPlayerView.initCurrDurationTimer();
                                } else {
                                    miniPlayerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Timber.d("MusicPickActivity:updateUI e:" + e.getMessage());
                            }
                        }
                        // Runs on both branches and after a caught exception, so the dialog never
                        // stays open once this runnable has executed.
                        dialog.dismiss();
                    }

                }, 100);
            }
        }).start();

    }

    @Override
    protected void onPause() {
        // Released at pause, stop and destroy; onResume sets the player up again through
        // setMusicPlay and initCurrDurationTimer.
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

    /**
     * Cached second title lines, one per action, filled on the first load and shown again on later
     * resumes because onResume blanks the titles each time.
     */
    private String songTitle2 = null, albumTitle2 = null, albumSongTitle2 = null, artistTitle2 = null, artistAlbumTitle2 = null;

    /**
     * Does nothing for a null list; otherwise exactly one branch runs, chosen by the intent
     * action.
     */
    void updateUI(List<SongData> musicList) {

        if (musicList == null) return;

        String action = getIntent().getAction();
        Logger.d("action = " + action);
        Logger.d("action = " + check_isback);

        Timber.d("MusicPickActivity:updateUI");
        if (action.equals(ACTION_MUSIC_PICK_SONG)) {
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_SONG");
            songsListView.setVisibility(View.VISIBLE);
            pageTitles.setTitleText(getResources().getString(R.string.skey_36));
            // Trace: onCreate leaves the counter at 1, so the first resume loads and raises it to
            // 2; returning later, for example from SearchActivity, finds 2 and only restores the
            // cached title, while the list view keeps what it was given before.
            if (check_isback == 1) {
                check_isback++;
                Logger.d("action = " + "start sort ");
                // Album count is the number of keys SongUtil.countAlbumInfo returns; for example
                // 12 albums and 150 songs give "12 <skey_37> 150 <skey_36>".
                songTitle2 = SongUtil.countAlbumInfo(musicList).keySet().size() + " " + (getResources().getString(R.string.skey_37)) + " " + musicList.size() + " " + getResources().getString(R.string.skey_36);
                pageTitles.setTitle2Text(songTitle2);
                // Sorts MyApp.musicList itself, because that shared list is what onResume passes
                // in, so other readers of it also see the new order.
                sortSongs(musicList);
                Logger.d("action = " + "end sort ");
                songsListView.updateSongs(musicList);

            } else
                pageTitles.setTitle2Text(songTitle2);

            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_SONG");
        } else if (action.equals(ACTION_MUSIC_PICK_ALBUM)) {
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ALBUM");
            albumListView.setVisibility(View.VISIBLE);
            pageTitles.setTitleText(getResources().getString(R.string.skey_37));
            if (check_isback == 1) {
                check_isback++;
                // Album count in the title is the number of keys in this map, not the number of
                // songs.
                Map<String, AlbumData> albums = SongUtil.countAlbum(musicList);
                List<AlbumData> albumList = new ArrayList<>(albums.values());
                sortAlbums(albumList);
                albumListView.updateAlbums(albumList);
                albumTitle2 = (albums.keySet().size()) + " " + (getResources().getString(R.string.skey_37)) + " " + musicList.size() + " " + getResources().getString(R.string.skey_36);

                pageTitles.setTitle2Text(albumTitle2);
            } else
                pageTitles.setTitle2Text(albumTitle2);

            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ALBUM");
        } else if (action.equals(ACTION_MUSIC_PICK_ALBUM_SONGS)) {
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ALBUM_SONGS");
            albumSongsListView.setVisibility(View.VISIBLE);
            pageTitles.setTitleText(getResources().getString(R.string.skey_37));
            if (check_isback == 1) {
                check_isback++;
                Map<String, AlbumData> albums = SongUtil.countAlbum(musicList);
                List<AlbumData> albumlist = new ArrayList<AlbumData>(albums.values());
                sortAlbums(albumlist);
                // The view receives MyApp.album; the albums map built above supplies only the
                // count shown in the title.
                albumSongsListView.updateAlbums(MyApp.album);
                Logger.d("action2 = " + MyApp.album);

                albumSongTitle2 = (albums.keySet().size()) + " " + (getResources().getString(R.string.skey_37)) + "  " + musicList.size() + " " + getResources().getString(R.string.skey_36);

                pageTitles.setTitle2Text(albumSongTitle2);
            } else
                pageTitles.setTitle2Text(albumSongTitle2);
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ALBUM_SONGS");
        } else if (action.equals(ACTION_MUSIC_PICK_PLAYLIST_DETAIL)) {
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_PLAYLIST_DETAIL");
            albumSongsListView.setVisibility(View.VISIBLE);
            pageTitles.setTitleText(getResources().getString(R.string.skey_37));

            // This branch has no check_isback guard and never changes it, so it recomputes the
            // counts on every resume.
            Map<String, AlbumData> albums = SongUtil.countAlbum(musicList);

            List<AlbumData> albumlist = new ArrayList<AlbumData>(albums.values());
            sortAlbums(albumlist);
            albumSongsListView.updateAlbums(MyApp.album);
            Logger.d("action2 = " + MyApp.album);

            pageTitles.setTitle2Text(albums.keySet().size() + " " + (getResources().getString(R.string.skey_37)) + "  " + musicList.size() + " " + getResources().getString(R.string.skey_36));
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_PLAYLIST_DETAIL");
        } else if (action.equals(ACTION_MUSIC_PICK_ARTIST)) {
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ARTIST");
            artistListView.setVisibility(View.VISIBLE);
            pageTitles.setTitleText(getResources().getString(R.string.skey_38));
            if (check_isback == 1) {
                check_isback++;
                Map<String, AlbumData> albums = SongUtil.countAlbum(musicList);
                // Artists are derived from the album groups rather than straight from the songs.
                Map<String, ArtistData> artists = SongUtil.countArtist(albums.values());
                List<ArtistData> artistList = new ArrayList<>(artists.values());
                sortArtist(artistList);
                artistListView.updateArtists(artistList);
                // Shows artist and album counts rather than song count, for example 5 artists and
                // 12 albums give "5 <skey_38> 12 <skey_37>  " with two trailing spaces.
                artistTitle2 = artists.keySet().size() + " " + getResources().getString(R.string.skey_38) + " " + albums.keySet().size() + " " + (getResources().getString(R.string.skey_37)) + "  ";
                pageTitles.setTitle2Text(artistTitle2);
            } else
                pageTitles.setTitle2Text(artistTitle2);
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ARTIST");
        } else if (action.equals(ACTION_MUSIC_PICK_ARTIST_ALBUM)) {
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ARTIST_ALBUM");
            artistAlbumListView.setVisibility(View.VISIBLE);
            pageTitles.setTitleText(getResources().getString(R.string.skey_38));
            if (check_isback == 1) {
                check_isback++;
                Map<String, AlbumData> albums = SongUtil.countAlbum(musicList);
                Map<String, ArtistData> artists = SongUtil.countArtist(albums.values());
                List<ArtistData> artistList = new ArrayList<>(artists.values());
                sortArtist(artistList);
                // The view receives MyApp.artist; the maps above feed only the title counts.
                artistAlbumListView.updateArtists(MyApp.artist);
                // Unlike the artist page, this line counts albums and songs across the whole
                // musicList.
                artistAlbumTitle2 = albums.keySet().size() + " " + (getResources().getString(R.string.skey_37)) + "  " + musicList.size() + " " + getResources().getString(R.string.skey_36);
                pageTitles.setTitle2Text(artistAlbumTitle2);
            } else
                pageTitles.setTitle2Text(artistAlbumTitle2);
            Timber.d("MusicPickActivity:ACTION_MUSIC_PICK_ARTIST_ALBUM");
        }


    }

    /**
     * The mini player is left alone here; its visibility is decided separately in onResume.
     */
    private void hideContent() {
        songsListView.setVisibility(View.GONE);
        albumListView.setVisibility(View.GONE);
        artistListView.setVisibility(View.GONE);
        albumSongsListView.setVisibility(View.GONE);
        artistAlbumListView.setVisibility(View.GONE);
    }

    /**
     * All three sorts work the same way: each item's text is converted with ChineseToPinyinHelper,
     * uppercased, then compared with String.compareTo, which orders by UTF-16 code unit. Each
     * comparison converts both strings again, so a sort performs about 2·n·log n conversions.
     */
    private void sortArtist(List<ArtistData> list) {
        Collections.sort(list, new Comparator<ArtistData>() {
            @Override
            public int compare(ArtistData t0, ArtistData t1) {
                return ChineseToPinyinHelper.getInstance().getPinyin(t0.getArtist()).toUpperCase()
                        .compareTo(ChineseToPinyinHelper.getInstance().getPinyin(t1.getArtist()).toUpperCase());
            }
        });
    }

    private void sortAlbums(List<AlbumData> list) {

        Collections.sort(list, new Comparator<AlbumData>() {
            @Override
            public int compare(AlbumData t0, AlbumData t1) {
                return ChineseToPinyinHelper.getInstance().getPinyin(t0.getAlbum()).toUpperCase()
                        .compareTo(ChineseToPinyinHelper.getInstance().getPinyin(t1.getAlbum()).toUpperCase());
            }
        });
    }

    private void sortSongs(List<SongData> list) {
        Collections.sort(list, new Comparator<SongData>() {
            @Override
            public int compare(SongData t0, SongData t1) {
                return ChineseToPinyinHelper.getInstance().getPinyin(t0.getTitle()).toUpperCase()
                        .compareTo(ChineseToPinyinHelper.getInstance().getPinyin(t1.getTitle()).toUpperCase());
            }
        });
    }
}
