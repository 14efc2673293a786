/*
 * Shows the signed-in user's Tidal library as four horizontal lists: playlists, favorite albums,
 * favorite tracks and favorite artists. Each time the activity starts, onStart empties all four
 * adapters and issues five CloudApi requests, using the session and user ids from
 * MyApp.memberData. Every callback hops to the UI thread before it touches an adapter or shows a
 * toast. Tapping a list's "more" cell fetches further items into that list. Tapping an item pushes
 * a label onto the shared CategoryChains path, opens the matching detail or player screen, and
 * hands over the chosen item as a sticky EventBus event; onBackPressed pops the label again.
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
import com.valtedor.hifiman.adapter_tidal.MyAdapterArtist;
import com.valtedor.hifiman.adapter_tidal.MyAdapterPlaylist;
import com.valtedor.hifiman.adapter_tidal.MyAdapterTrack;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAlbumsListener;
import com.valtedor.tidalcloudapi.TidalFavoritesArtistsListener;
import com.valtedor.tidalcloudapi.TidalFavoritesPlaylistsListener;
import com.valtedor.tidalcloudapi.TidalFavoritesTracksListener;
import com.valtedor.tidalcloudapi.TidalPlaylistsListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataArtists;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesArtists;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesTracks;
import com.valtedor.tidalcloudapi.data.ReplyDataGenresMoods;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalMusicFavoritesListActivity extends BaseActivity {

    /**
     * Page size for both playlist requests, in onStart and in the playlist "more" reload. In
     * effect it asks for the whole collection in a single call.
     */
    public final static int MAX_LIMIT = 999;
    /**
     * Page size for the album, track and artist "more" requests. Each tap appends at most this
     * many items after the ones already shown.
     */
    public final static int LIMIT = 10;
    /**
     * Despite its name, this is passed as the page size (limit) of the first album, track and
     * artist requests in onStart, whose offset is 0. So each of those lists starts with up to 10
     * items.
     */
    public final static int offset = 10;
    /**
     * Holds the latest sticky genres/moods object delivered to onGenresEvent.
     */
    private ReplyDataGenresMoods.GenresMoodsData genresData;

    /*
  title
   */
    @BindView(R.id.title)
    TextView title;
    /**
     * Shows the current CategoryChains path joined with "/", filled in by onStart.
     */
    @BindView(R.id.title2)
    TextView title2;

    /*
     four part title
     */
    @BindView(R.id.pageTitles)
    LinearLayout pageTitles;

    /*
     four part list
     */
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    /**
     * Header of the playlist section; initView makes it visible together with playlistListView.
     */
    @BindView(R.id.groupNameWrapper1)
    RelativeLayout groupNameWrapper1;
    @BindView(R.id.groupName1)
    TextView groupName1;
    @BindView(R.id.playlistListView)
    RecyclerView playlistListView;

    /**
     * Header of the artist section; initView makes it visible together with artistListView.
     */
    @BindView(R.id.groupNameWrapper4)
    RelativeLayout groupNameWrapper4;
    @BindView(R.id.groupName4)
    TextView groupName4;
    @BindView(R.id.artistListView)
    RecyclerView artistListView;

    @BindView(R.id.groupName2)
    TextView groupName2;
    @BindView(R.id.albumListView)
    RecyclerView albumListView;

    @BindView(R.id.trackListView)
    RecyclerView trackListView;

    @BindView(R.id.groupName3)
    TextView groupName3;

    /*
     mini player
     */
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;

    /**
     * The four adapters are created in initView, called from onCreate. onStart clears and refills
     * them, so it depends on initView having run first, which the activity lifecycle guarantees.
     */
    private MyAdapterTrack mAdapterTrack;
    private MyAdapterAlbum mAdapterAlbum;
    private MyAdapterArtist mAdapterArtist;
    private MyAdapterPlaylist mAdapterPlaylist;

    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;

    /**
     * Remote-control (AVRCP) callbacks from BaseActivity, each passed straight on to the mini
     * player.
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
        // The callback named ACRVP_Forware maps to the mini player's BackwardSong.
        miniPlayerView.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        // The next-track callback maps to the mini player's ForwardSong.
        miniPlayerView.ForwardSong();
    }

    /*
   override
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, otherwise the @BindView ids cannot be
        // resolved from the content view.
        setContentView(R.layout.activity_music_category_rising_tidal);
        // Binding has to come before initView and initListener, because both dereference the bound
        // views straight away.
        ButterKnife.bind(this);

        // Adapters are built here, once per instance. Data loading is left to onStart so that
        // returning to this screen reloads it.
        initView();
        initListener();
    }

    /*
     view handle
     */
    private void initView() {

        // Only the playlist and artist sections are switched on here. The album and track sections
        // keep whatever visibility the layout gives them.
        groupNameWrapper1.setVisibility(View.VISIBLE);
        playlistListView.setVisibility(View.VISIBLE);
        groupNameWrapper4.setVisibility(View.VISIBLE);
        artistListView.setVisibility(View.VISIBLE);

        // playlist
        LinearLayoutManager linearLayoutManagerPlaylist = new LinearLayoutManager(this);
        // Every list in this screen scrolls sideways, each with its own LinearLayoutManager.
        linearLayoutManagerPlaylist.setOrientation(LinearLayoutManager.HORIZONTAL);
        playlistListView.setLayoutManager(linearLayoutManagerPlaylist);
        mAdapterPlaylist = new MyAdapterPlaylist(this);
        playlistListView.setAdapter(mAdapterPlaylist);
        // A click on the view with id moreWrapper loads more playlists. Any other click opens the
        // playlist at that position.
        mAdapterPlaylist.setClickListener(new MyAdapterPlaylist.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (v.getId() == R.id.moreWrapper) {
                    // On this path the loading dialog is hidden only by the favorites-playlist
                    // callbacks; the my-playlists callbacks leave it alone.
                    activity.showLoadingDialog();
                    // The playlist "more" action does not page. It empties the list and refetches
                    // both the user's own playlists and the favorite playlists, each with
                    // MAX_LIMIT.
                    mAdapterPlaylist.clearAllData();
                    // The user's own playlists always start at offset 0. Success appends each item
                    // directly to the adapter; failure and error show the reply or message as a
                    // long toast.
                    CloudApi.createInstance(activity).callGetMyPlaylists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, MAX_LIMIT, new TidalPlaylistsListener() {
                        @Override
                        public void onSuccess(ReplyDataPlaylists data) {

                            // Adapter changes and toasts are posted with runOnUiThread, so they
                            // run on the UI thread whatever thread delivered the callback.
                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Logger.d("data ddd = " + data);
                                    Logger.d("MyApp.memberData = " + MyApp.memberData);
                                    for (ReplyDataPlaylists.ItemData item: data.getItems()) {

                                        mAdapterPlaylist.addData(item);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataPlaylists replyDataPlaylists) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TidalMusicFavoritesListActivity.this, replyDataPlaylists.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String createPlaylistMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(TidalMusicFavoritesListActivity.this, createPlaylistMessage, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    // The favorites offset is the adapter's item count, read when this call is
                    // issued, right after the clear above. The two responses can arrive in either
                    // order, so the merged list order follows their arrival.
                    CloudApi.createInstance(activity).callGetFavoritesPlaylists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), mAdapterPlaylist.getItemCount(), MAX_LIMIT, new TidalFavoritesPlaylistsListener() {
                        @Override
                        public void onSuccess(ReplyDataFavoritesPlaylists responseMessage) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                    for (ReplyDataFavoritesPlaylists.FavoritesItemData item: responseMessage.getItems()) {

                                        // A favorites entry wraps the playlist; getItem unwraps it
                                        // so the same adapter can hold both sources.
                                        mAdapterPlaylist.addData(item.getItem());
                                    }
                                }
                            });

                            }

                        @Override
                        public void onFail(ReplyDataFavoritesPlaylists replyDataFavoritesPlaylists) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String createPlaylistMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    /*
                     category chains
                     */
                    CategoryChains.getInstance(activity).add(getString(R.string.skey_39));

                    // The label pushed just above is popped again by onBackPressed. The chosen
                    // playlist is read before navigation so it can be posted afterwards.
                    ReplyDataPlaylists.ItemData data = mAdapterPlaylist.getData(position);
                    Intent intent = new Intent(TidalMusicFavoritesListActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.playlist.detail ");
                    goPage(intent);

                    // Posting sticky after goPage still works, because EventBus keeps the last
                    // sticky event of each type for subscribers that register later, such as the
                    // opened detail screen.
                    EventBus.getDefault().postSticky(data);

                }
            }
        });

        /*
      Album
       */
        LinearLayoutManager linearLayoutManagerAlbum = new LinearLayoutManager(this);
        linearLayoutManagerAlbum.setOrientation(LinearLayoutManager.HORIZONTAL);
        albumListView.setLayoutManager(linearLayoutManagerAlbum);
        mAdapterAlbum = new MyAdapterAlbum(this);
        albumListView.setAdapter(mAdapterAlbum);
        mAdapterAlbum.setClickListener(new MyAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (v.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    // Paging uses the current adapter size as the offset. For example, with 10
                    // albums shown this asks for offset 10, limit 10, and appends whatever comes
                    // back as items 10 to 19.
                    CloudApi.createInstance(activity).callGetFavoritesAlbums(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), mAdapterAlbum.getItemCount(), LIMIT, new TidalFavoritesAlbumsListener() {
                        @Override
                        public void onSuccess(ReplyDataFavoritesAlbums responseMessage) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();

                                    for (ReplyDataFavoritesAlbums.FavoritesItemData item: responseMessage.getItems()) {

                                        // Results are appended and never replaced. An empty reply
                                        // just hides the dialog and leaves the list unchanged.
                                        mAdapterAlbum.addData(item.getItem());
                                    }
                                }
                            });


                        }

                        @Override
                        public void onFail(ReplyDataFavoritesAlbums responseMessage) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });

                        }

                        @Override
                        public void onError(String createPlaylistMessage) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    /*
                     category chains
                     */
                    CategoryChains.getInstance(activity).add(getString(R.string.skey_37));

                    // Same hand-off pattern as playlists: push a category label, open
                    // TidalMusicPickActivity with the album action, then post the album as a
                    // sticky event.
                    ReplyDataAlbums.ItemData data = mAdapterAlbum.getData(position);
                    Intent intent = new Intent(TidalMusicFavoritesListActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.album.songs");
                    goPage(intent);

                    EventBus.getDefault().postSticky(data);
                }
            }
        });

      /*
      Track
       */
        LinearLayoutManager linearLayoutManagerTrack = new LinearLayoutManager(this);
        linearLayoutManagerTrack.setOrientation(LinearLayoutManager.HORIZONTAL);
        trackListView.setLayoutManager(linearLayoutManagerTrack);
        mAdapterTrack = new MyAdapterTrack(this);
        trackListView.setAdapter(mAdapterTrack);
        mAdapterTrack.setClickListener(new MyAdapterTrack.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (v.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    // Same offset-by-count paging as albums, with page size LIMIT. Failure and
                    // error only hide the dialog, with no toast.
                    CloudApi.createInstance(activity).callGetFavoritesTracks(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), mAdapterTrack.getItemCount(), LIMIT, new TidalFavoritesTracksListener() {
                        @Override
                        public void onSuccess(ReplyDataFavoritesTracks positions) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                    for (ReplyDataFavoritesTracks.FavoritesItemData item: positions.getItems()) {

                                        mAdapterTrack.addData(item.getItem());
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFail(ReplyDataFavoritesTracks positions) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });

                        }

                        @Override
                        public void onError(String createPlaylistMessage) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {


                    // A null member record shows the Tidal login dialog instead of starting
                    // playback.
                    if(MyApp.memberData == null)
                    {
                        TidalLoginAlertDialog loginAlertDialog = TidalLoginAlertDialog.createDialog(TidalMusicFavoritesListActivity.this);
                        loginAlertDialog.showAlertDialog();
                    }
                    else
                    {
                        // Builds a one-track queue holding just the tapped track, so the current
                        // index is 0.
                        List tracks = new ArrayList<>();
                        tracks.add(mAdapterTrack.getData(position));
                        Event.MusicPlayEvent musicPlayEvent = new Event.MusicPlayEvent();
                        musicPlayEvent.setTracks(tracks);
                        musicPlayEvent.setCurrTrack(0);
                        // The play request is sticky, so TidalMusicPlayerActivity can pick it up
                        // after it opens.
                        EventBus.getDefault().postSticky(musicPlayEvent);

                        activity.goPage(TidalMusicPlayerActivity.class);
                    }

                }
            }
        });

      /*
      Artist
       */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        artistListView.setLayoutManager(linearLayoutManager);
        mAdapterArtist = new MyAdapterArtist(this);
        artistListView.setAdapter(mAdapterArtist);
        mAdapterArtist.setClickListener(new MyAdapterArtist.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (v.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    // Artist paging mirrors albums and tracks: the offset is the current count,
                    // the page size is LIMIT, and results are appended.
                    CloudApi.createInstance(activity).callGetFavoritesArists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), mAdapterArtist.getItemCount(), LIMIT, new TidalFavoritesArtistsListener() {
                        @Override
                        public void onSuccess(ReplyDataFavoritesArtists artists) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    activity.hideLoadingDialog();
                                    for (ReplyDataFavoritesArtists.FavoritesItemData item: artists.getItems()) {

                                        mAdapterArtist.addData(item.getItem());
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFail(ReplyDataFavoritesArtists artists) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String createPlaylistMessage) {

                            TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    activity.hideLoadingDialog();
                                }
                            });

                        }
                    });
                } else {
                    /*
                     category chains
                     */
                    CategoryChains.getInstance(activity).add(getString(R.string.skey_38));

                    // Opens the artist's albums in TidalMusicPickActivity and passes the artist as
                    // a sticky event after navigating.
                    ReplyDataArtists.ItemData data = mAdapterArtist.getData(position);

                    Intent intent = new Intent(TidalMusicFavoritesListActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.artist.album");
                    goPage(intent);

                    EventBus.getDefault().postSticky(data);

                }
            }
        });

    }

    private void initListener() {
        // The left toolbar button goes through onBackPressed, so the CategoryChains label is
        // popped just as it is for the system back key.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        // The right toolbar button opens Tidal search.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goPage(TidalSearchActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        // onStart runs on first launch and on every return from another activity, so the titles
        // and all four lists are rebuilt each time.
        super.onStart();

        title.setText(getResources().getString(R.string.skey_49));
        CategoryChains categoryChains = CategoryChains.getInstance(this);
        // title2 reflects whatever labels are in the shared CategoryChains when this screen
        // becomes visible.
        title2.setText(categoryChains.toStringWith("/"));

        // Clearing first keeps reloads from duplicating items, since every callback below only
        // appends.
        mAdapterPlaylist.clearAllData();
        mAdapterAlbum.clearAllData();
        mAdapterTrack.clearAllData();
        mAdapterArtist.clearAllData();

        // The playlist list is filled from two requests: the user's own playlists here and
        // favorite playlists next. Both start at offset 0 with MAX_LIMIT, and they add to the same
        // adapter in whichever order the responses arrive.
        CloudApi.createInstance(this).callGetMyPlaylists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, MAX_LIMIT, new TidalPlaylistsListener() {
            @Override
            public void onSuccess(ReplyDataPlaylists data) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.d("data = " + data);
                        for (ReplyDataPlaylists.ItemData item: data.getItems()) {

                            mAdapterPlaylist.addData(item);
                        }
                    }
                });

            }

            @Override
            public void onFail(ReplyDataPlaylists replyDataPlaylists) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicFavoritesListActivity.this, replyDataPlaylists.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onError(String createPlaylistMessage) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicFavoritesListActivity.this, createPlaylistMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // No loading dialog is shown for the onStart loads. Failures surface only as long toasts
        // with the reply text or error message.
        CloudApi.createInstance(this).callGetFavoritesPlaylists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, MAX_LIMIT, new TidalFavoritesPlaylistsListener() {
            @Override
            public void onSuccess(ReplyDataFavoritesPlaylists responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.d("responseMessage = " + responseMessage);

                        for (ReplyDataFavoritesPlaylists.FavoritesItemData item: responseMessage.getItems()) {

                            mAdapterPlaylist.addData(item.getItem());
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataFavoritesPlaylists responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(String createPlaylistMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, createPlaylistMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // First page of favorite albums, from 0 up to offset (10) items. Later pages come from the
        // album "more" click, which continues from the adapter count.
        CloudApi.createInstance(this).callGetFavoritesAlbums(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, offset, new TidalFavoritesAlbumsListener() {
            @Override
            public void onSuccess(ReplyDataFavoritesAlbums responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.d("responseMessage = " + responseMessage);

                        for (ReplyDataFavoritesAlbums.FavoritesItemData item: responseMessage.getItems()) {

                            mAdapterAlbum.addData(item.getItem());
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataFavoritesAlbums responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(String createPlaylistMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, createPlaylistMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // First page of favorite tracks, same 0 and 10 window as albums.
        CloudApi.createInstance(this).callGetFavoritesTracks(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, offset, new TidalFavoritesTracksListener() {
            @Override
            public void onSuccess(ReplyDataFavoritesTracks responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.d("responseMessage = " + responseMessage);
                        for (ReplyDataFavoritesTracks.FavoritesItemData item: responseMessage.getItems()) {

                            mAdapterTrack.addData(item.getItem());
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataFavoritesTracks responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(String createPlaylistMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, createPlaylistMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // First page of favorite artists, same 0 and 10 window.
        CloudApi.createInstance(this).callGetFavoritesArists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, offset, new TidalFavoritesArtistsListener() {
            @Override
            public void onSuccess(ReplyDataFavoritesArtists responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.d("responseMessage = " + responseMessage);
                        for (ReplyDataFavoritesArtists.FavoritesItemData item: responseMessage.getItems()) {

                            mAdapterArtist.addData(item.getItem());
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataFavoritesArtists responseMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(String createPlaylistMessage) {

                TidalMusicFavoritesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(TidalMusicFavoritesListActivity.this, createPlaylistMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mini player is shown only while the shared Tidal MusicPlay instance has songs. It is
        // reattached and its duration timer restarted on every resume, because onPause releases
        // it.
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
        // Released on pause, and again on stop; onResume sets it up again before it is shown.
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
        // The chain label is popped after the default back handling, keeping CategoryChains in
        // step with the label pushed when this level was entered.
        super.onBackPressed();

        /*
         category
          */
        CategoryChains.getInstance(this).removeRear();
    }

    /**
     * Sticky subscriber on the main thread. It receives the last posted genres/moods object even
     * if that was posted before this activity subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGenresEvent(ReplyDataGenresMoods.GenresMoodsData data) {
        genresData = data;
    }

}
