/*
 * Shows one Tidal genre as three horizontal lists of playlists, albums and tracks, each filled
 * from the cloud API ten items at a time. The genre arrives as a sticky event through
 * onGenresEvent and is stored in genresData. onStart then reads it for the titles and for the path
 * of every request, so it must be set before the page starts. onStart clears all three adapters
 * and fetches the first page of each. Tapping an item's more view appends the next page, and
 * tapping any other part opens a detail or player page and hands the chosen data over as a sticky
 * event.
 */
package com.valtedor.hifiman.activity_tidal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.adapter_tidal.MyAdapterAlbum;
import com.valtedor.hifiman.adapter_tidal.MyAdapterPlaylist;
import com.valtedor.hifiman.adapter_tidal.MyAdapterTrack;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalAlbumsListener;
import com.valtedor.tidalcloudapi.TidalPlaylistsListener;
import com.valtedor.tidalcloudapi.TidalTracksListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataGenresMoods;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalMusicCategoryGenresListActivity extends BaseActivity {

    /**
     * Page size for every genre request: the first load and each more tap ask for at most 10
     * items.
     */
    public static final int LIMIT = 10;
    /**
     * Holds the same value as LIMIT, 10.
     */
    public static final int offset = LIMIT;

    /**
     * These fields are assigned by the generated binding when ButterKnife.bind runs in onCreate,
     * so they are null before that call and again after unbind.
     */
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.pageTitles)
    LinearLayout pageTitles;
    @BindView(R.id.groupNameWrapper1)
    RelativeLayout groupNameWrapper1;
    @BindView(R.id.groupName1)
    TextView groupName1;
    @BindView(R.id.playlistListView)
    RecyclerView playlistListView;
    @BindView(R.id.groupName2)
    TextView groupName2;
    @BindView(R.id.albumListView)
    RecyclerView albumListView;
    @BindView(R.id.groupName3)
    TextView groupName3;
    @BindView(R.id.trackListView)
    RecyclerView trackListView;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;

    /**
     * One adapter per horizontal list; each is created once in initView, then emptied and refilled
     * in onStart.
     */
    private MyAdapterAlbum              mAdapterAlbum;
    private MyAdapterPlaylist           mAdapterPlaylist;
    private MyAdapterTrack              mAdapterTrack;
    /**
     * The genre being shown, assigned only by onGenresEvent; onStart and every more request read
     * its name and path without a null check.
     */
    private ReplyDataGenresMoods.GenresMoodsData     genresData;

    /**
     * Media-button hooks from BaseActivity are forwarded to the mini player: play and pause map
     * directly, ACRVP_Forware steps backward and ACRVP_Next steps forward.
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
        setContentView(R.layout.activity_music_category_rising_tidal);
        // Binding must happen before initView and initListener, because both use the bound views
        // and adapters are attached to them.
        ButterKnife.bind(this);

        initView();
        initListener();
    }

    /**
     * Gives each of the three lists a horizontal LinearLayoutManager and its own adapter, then
     * wires item clicks; no data is requested here, loading happens in onStart.
     */
    private void initView() {
        // Makes the playlist group visible explicitly, whatever visibility the layout gives it.
        groupNameWrapper1.setVisibility(View.VISIBLE);
        playlistListView.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playlistListView.setLayoutManager(linearLayoutManager);
        mAdapterPlaylist = new MyAdapterPlaylist(this);
        playlistListView.setAdapter(mAdapterPlaylist);
        //click listener
        mAdapterPlaylist.setClickListener(new MyAdapterPlaylist.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // A tap on the more view loads the next page, and a tap anywhere else on an item
                // opens that playlist.
                if (view.getId() == R.id.moreWrapper) {
                    // The loading dialog is shown before the request and hidden in each of the
                    // three callbacks (success, fail and error), so every reply closes it.
                    activity.showLoadingDialog();

                    // The adapter's current item count is the offset, so pages follow on: with 10
                    // playlists loaded the request asks for offset 10, limit 10, and the appended
                    // reply makes 20.
                    CloudApi.createInstance(TidalMusicCategoryGenresListActivity.this).callGenresPlaylists(genresData.getPath(), mAdapterPlaylist.getItemCount(), LIMIT, new TidalPlaylistsListener() {

                        @Override
                        public void onSuccess(final ReplyDataPlaylists responseMessage) {
                            // Adapter and dialog changes are posted to the UI thread, since
                            // Android views may only be changed on the main thread.
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();

                                    // Items are appended one by one after the existing ones; an
                                    // empty item list adds nothing.
                                    for(ReplyDataPlaylists.ItemData itemData : responseMessage.getItems()){
                                        mAdapterPlaylist.addData(itemData);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataPlaylists responseMessage) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // The tapped item is read before leaving the page; it is posted as a sticky
                    // event, which stays stored after posting, so it is still available after
                    // goPage has started the pick page.
                    ReplyDataPlaylists.ItemData itemData = mAdapterPlaylist.getData(position);

                    Intent intent = new Intent(TidalMusicCategoryGenresListActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.playlist.detail ");
                    goPage(intent);

                    EventBus.getDefault().postSticky(itemData);
                }
            }
        });

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        albumListView.setLayoutManager(linearLayoutManager2);
        mAdapterAlbum = new MyAdapterAlbum(this);
        albumListView.setAdapter(mAdapterAlbum);
        mAdapterAlbum.setClickListener(new MyAdapterAlbum.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // Same split as for playlists: the more view pages, and any other tap opens the
                // album.
                if (view.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();

                    // Albums page the same way, with the album adapter's count as the offset and a
                    // limit of 10.
                    CloudApi.createInstance(TidalMusicCategoryGenresListActivity.this).callGenresAlbums(genresData.getPath(), mAdapterAlbum.getItemCount(), LIMIT, new TidalAlbumsListener() {

                        @Override
                        public void onSuccess(final ReplyDataAlbums responseMessage) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();

                                    for(ReplyDataAlbums.ItemData itemData : responseMessage.getItems()){
                                        mAdapterAlbum.addData(itemData);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataAlbums responseMessage) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Opens the same pick page as playlists, but with the album action, and the
                    // album item follows as a sticky event.
                    ReplyDataAlbums.ItemData itemData = mAdapterAlbum.getData(position);

                    Intent intent = new Intent(TidalMusicCategoryGenresListActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.album.songs");
                    goPage(intent);

                    EventBus.getDefault().postSticky(itemData);
                }
            }
        });

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        trackListView.setLayoutManager(linearLayoutManager3);
        mAdapterTrack = new MyAdapterTrack(this);
        trackListView.setAdapter(mAdapterTrack);
        mAdapterTrack.setClickListener(new MyAdapterTrack.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // The more view pages tracks; any other tap tries to play the tapped track.
                if (view.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();

                    // Tracks page the same way, with the track adapter's count as the offset.
                    CloudApi.createInstance(TidalMusicCategoryGenresListActivity.this).callGenresTracks(genresData.getPath(), mAdapterTrack.getItemCount(), LIMIT, new TidalTracksListener() {

                        @Override
                        public void onSuccess(final ReplyDataTracks responseMessage) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();

                                    for(ReplyDataTracks.ItemData itemData : responseMessage.getItems()){
                                        mAdapterTrack.addData(itemData);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataTracks responseMessage) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Playback needs member data; without it only the login dialog is shown and
                    // nothing is played.
                    if(MyApp.memberData != null) {
                        // Builds a one-track queue from the tapped item, so currTrack 0 selects
                        // exactly that track.
                        List<ReplyDataTracks.ItemData> itemData = new ArrayList<>();
                        itemData.add(mAdapterTrack.getData(position));
                        Event.MusicPlayEvent event = new Event.MusicPlayEvent();
                        event.setTracks(itemData);
                        event.setCurrTrack(0);
                        // The event is posted sticky before the player page opens, so it stays
                        // available after the page starts.
                        EventBus.getDefault().postSticky(event);

                        activity.goPage(TidalMusicPlayerActivity.class);
                    } else {
                        TidalLoginAlertDialog.createDialog(TidalMusicCategoryGenresListActivity.this).showAlertDialog();
                    }
                }
            }
        });
    }

    /**
     * The left button behaves like the system back button, and the right button opens the search
     * page.
     */
    private void initListener() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TidalMusicCategoryGenresListActivity.this.onBackPressed();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goPage(TidalSearchActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from a detail or player page. The lists are
        // cleared before reloading; without that, the first page would be appended again after the
        // old items.
        super.onStart();

        // Precondition: genresData must already be set here, or this call and every getPath below
        // fail.
        title.setText(genresData.getName());
        // The subtitle is two string resources joined with a slash.
        title2.setText(getResources().getString(R.string.tidal) + "/" + getResources().getString(R.string.skey_48));

        mAdapterPlaylist.clearAllData();
        mAdapterAlbum.clearAllData();
        mAdapterTrack.clearAllData();
        // The three first-page requests start together at offset 0 and complete independently,
        // each filling only its own adapter, so the lists can appear in any order.
        CloudApi.createInstance(TidalMusicCategoryGenresListActivity.this).callGenresPlaylists(genresData.getPath(), 0, LIMIT, new TidalPlaylistsListener() {

            @Override
            public void onSuccess(final ReplyDataPlaylists responseMessage) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Logs the whole reply for debugging before filling the list.
                        Logger.d("responseMessage = " + responseMessage);

                        for(ReplyDataPlaylists.ItemData itemData : responseMessage.getItems()){
                            mAdapterPlaylist.addData(itemData);
                        }
                    }
                });
            }

            @Override
            public void onFail(final ReplyDataPlaylists responseMessage) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryGenresListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryGenresListActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // The album first page is requested at offset 0, limit 10, with the same Toast reporting
        // on fail or error.
        CloudApi.createInstance(TidalMusicCategoryGenresListActivity.this).callGenresAlbums(genresData.getPath(), 0, LIMIT, new TidalAlbumsListener() {

            @Override
            public void onSuccess(final ReplyDataAlbums responseMessage) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + responseMessage);

                        for(ReplyDataAlbums.ItemData itemData : responseMessage.getItems()){
                            mAdapterAlbum.addData(itemData);
                        }
                    }
                });
            }

            @Override
            public void onFail(final ReplyDataAlbums responseMessage) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryGenresListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryGenresListActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // The track first page is requested at offset 0, limit 10, with the same Toast reporting
        // on fail or error.
        CloudApi.createInstance(TidalMusicCategoryGenresListActivity.this).callGenresTracks(genresData.getPath(), 0, LIMIT, new TidalTracksListener() {

            @Override
            public void onSuccess(final ReplyDataTracks responseMessage) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + responseMessage);

                        for(ReplyDataTracks.ItemData itemData : responseMessage.getItems()){
                            mAdapterTrack.addData(itemData);
                        }
                    }
                });
            }

            @Override
            public void onFail(final ReplyDataTracks responseMessage) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryGenresListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                TidalMusicCategoryGenresListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryGenresListActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    @Override
    protected void onResume() {
        // The mini player is shown only while the Tidal MusicPlay instance has songs. On each
        // resume it is attached to that instance and its duration timer is set up again; otherwise
        // it is hidden.
        super.onResume();

        if(MusicPlay.getInstanceTidal(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // The mini player is released whenever the page leaves the foreground, and onResume sets
        // it up again when the page returns.
        super.onPause();

        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Released again on stop, after the release in onPause.
        miniPlayerView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sticky, main-thread subscriber: it receives the latest posted GenresMoodsData even if that
     * was posted before subscribing, and it sets the field on the same main thread that reads it
     * in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,  sticky = true )
    public void onGenresEvent(ReplyDataGenresMoods.GenresMoodsData genresMoodsData) {
        this.genresData = genresMoodsData;
    }
}
