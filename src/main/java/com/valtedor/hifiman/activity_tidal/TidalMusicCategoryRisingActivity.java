/*
 * Shows two horizontally scrolling lists, rising albums and rising tracks, each filled from
 * CloudApi in pages of LIMIT items. onStart empties both adapters and requests the first page at
 * offset 0. Tapping an adapter's moreWrapper view appends the next page, using the current item
 * count as the offset. Tapping an album adds a label to the shared CategoryChains breadcrumb and
 * hands the album to TidalMusicPickActivity through a sticky EventBus post; tapping a track, when
 * a member is logged in, posts a one-track MusicPlayEvent and opens the player. The mini player
 * follows the shared Tidal MusicPlay between onResume and onPause or onStop.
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
import com.valtedor.hifiman.adapter_tidal.MyAdapterTrack;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalAlbumsListener;
import com.valtedor.tidalcloudapi.TidalTracksListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TidalMusicCategoryRisingActivity extends BaseActivity {
    /**
     * Page size for every album and track request: the initial load asks from offset 0, and each
     * moreWrapper tap asks for up to LIMIT more.
     */
    public static final int LIMIT = 10;

    @BindView(R.id.btn_left)
    Button      btnLeft;
    @BindView(R.id.btn_right)
    Button      btnRight;
    @BindView(R.id.title)
    TextView    title;
    @BindView(R.id.title2)
    TextView    title2;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.pageTitles)
    LinearLayout pageTitles;
    @BindView(R.id.groupName2)
    TextView groupName2;
    @BindView(R.id.albumListView)
    RecyclerView albumListView;
    @BindView(R.id.groupName3)
    TextView       groupName3;
    @BindView(R.id.trackListView)
    RecyclerView   trackListView;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal     miniPlayerView;

    /**
     * Created once in initView; onStart empties them before each reload, and moreWrapper taps
     * append to them.
     */
    private MyAdapterAlbum mAdapterAlbum;
    private MyAdapterTrack mAdapterTrack;

    /**
     * These BaseActivity hooks only pass the transport command on to the mini player, which drives
     * the shared Tidal playback.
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
        // Binding has to follow setContentView so the ids can be found, and initView needs the
        // bound RecyclerViews; onCreate runs before onStart, so the adapters exist when onStart
        // clears them.
        ButterKnife.bind(this);

        initView();
        initListener();
    }

    /**
     * Each adapter's click listener branches on the id of the tapped view: the moreWrapper view
     * loads another page, and any other view opens the item at pos.
     */
    private void initView(){
        // 專輯區
        LinearLayoutManager albumManager = new LinearLayoutManager(this);
        albumManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        albumListView.setLayoutManager(albumManager);
        mAdapterAlbum = new MyAdapterAlbum(this);
        albumListView.setAdapter(mAdapterAlbum);
        mAdapterAlbum.setClickListener(new MyAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                int viewId = view.getId();
                if(viewId == R.id.moreWrapper) {
                    // The request below hides the dialog on success, fail and error alike, so
                    // every outcome closes it.
                    activity.showLoadingDialog();
                    // The offset is the adapter's current item count. With 10 albums shown, this
                    // asks for offset 10 and up to LIMIT (10) more, and the results are appended
                    // rather than replacing the list.
                    CloudApi.createInstance(activity).callRisingNewAlbums(mAdapterAlbum.getItemCount(), LIMIT, new TidalAlbumsListener() {
                        @Override
                        public void onSuccess(final ReplyDataAlbums responseMessage) {
                            // Posted to the UI thread so the adapter and dialog are only touched
                            // there, whatever thread the listener is called on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                    for(ReplyDataAlbums.ItemData data : responseMessage.getItems()) {
                                        mAdapterAlbum.addData(data);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataAlbums responseMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String errMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Appends a label to the shared breadcrumb chain, which onStart shows in
                    // title2 joined by "/"; onBackPressed removes the last entry.
                    CategoryChains.getInstance(activity).add(getString(R.string.skey_37));
                    ReplyDataAlbums.ItemData data = mAdapterAlbum.getData(pos);
                    Intent intent = new Intent(TidalMusicCategoryRisingActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.album.songs");
                    goPage(intent);
                    // Sticky, so EventBus keeps the album and delivers it to a subscriber that
                    // registers after this post, even though the page was started first.
                    EventBus.getDefault().postSticky(data);
                }
            }
        });

        // 單曲區
        LinearLayoutManager trackManager = new LinearLayoutManager(this);
        trackManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trackListView.setLayoutManager(trackManager);
        mAdapterTrack = new MyAdapterTrack(this);
        trackListView.setAdapter(mAdapterTrack);
        mAdapterTrack.setClickListener(new MyAdapterTrack.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                int viewId = view.getId();
                if(viewId == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    // Same paging as the album list: the offset is the number of tracks already
                    // shown and the page size is LIMIT.
                    CloudApi.createInstance(activity).callRisingNewTracks(mAdapterTrack.getItemCount(), LIMIT, new TidalTracksListener() {
                        @Override
                        public void onSuccess(final ReplyDataTracks tracks) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                    for (ReplyDataTracks.ItemData data : tracks.getItems()) {
                                        mAdapterTrack.addData(data);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataTracks responseMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String errMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Playback needs a logged-in member; without one the login dialog is shown and
                    // nothing is posted or opened.
                    if(MyApp.memberData == null) {
                        TidalLoginAlertDialog.createDialog(TidalMusicCategoryRisingActivity.this).showAlertDialog();
                        return;
                    }
                    // The queue holds only the tapped track, so currTrack 0 points at it; the
                    // sticky post lets the player screen receive the event after it starts.
                    List<ReplyDataTracks.ItemData> data = new ArrayList<ReplyDataTracks.ItemData>();
                    data.add(mAdapterTrack.getData(pos));
                    Event.MusicPlayEvent event = new Event.MusicPlayEvent();
                    event.setTracks(data);
                    event.setCurrTrack(0);
                    EventBus.getDefault().postSticky(event);
                    activity.goPage(TidalMusicPlayerActivity.class);
                }
            }
        });
    }

    /**
     * The left button calls onBackPressed, so the breadcrumb removal and navigation match the
     * system back key; the right button opens search.
     */
    private void initListener() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(TidalSearchActivity.class);
            }
        });
    }

    /**
     * Runs each time the activity becomes visible: it refreshes the title and breadcrumb path,
     * empties both adapters, then issues the album and track requests back to back without waiting
     * for either. Returning from another screen therefore reloads from offset 0 and drops pages
     * added by moreWrapper taps.
     */
    @Override
    protected void onStart(){
        super.onStart();
        title.setText(getResources().getString(R.string.skey_46));
        CategoryChains mCategoryChains = CategoryChains.getInstance(this);
        title2.setText(mCategoryChains.toStringWith("/"));

        // Clearing first keeps the reload from duplicating items that were shown before the
        // activity went to the background.
        mAdapterAlbum.clearAllData();
        mAdapterTrack.clearAllData();

        CloudApi.createInstance(this).callRisingNewAlbums(0, LIMIT, new TidalAlbumsListener() {
            @Override
            public void onSuccess(final ReplyDataAlbums responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + responseMessage);
                        for(ReplyDataAlbums.ItemData data : responseMessage.getItems()) {
                            mAdapterAlbum.addData(data);
                        }
                    }
                });
            }

            // Failures on the initial load show a long Toast with the response's toString, or with
            // the error text in onError; the list stays empty.
            @Override
            public void onFail(final ReplyDataAlbums responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryRisingActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String errMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryRisingActivity.this, errMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        CloudApi.createInstance(this).callRisingNewTracks(0, LIMIT, new TidalTracksListener() {
            @Override
            public void onSuccess(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + responseMessage);
                        for (ReplyDataTracks.ItemData data : responseMessage.getItems()) {
                            mAdapterTrack.addData(data);
                        }
                    }
                });
            }

            @Override
            public void onFail(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryRisingActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String errMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryRisingActivity.this, errMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    /**
     * The mini player is shown only when the shared Tidal MusicPlay has songs. It then receives
     * that instance and restarts its duration timer, which onPause and onStop release again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MusicPlay.getInstanceTidal(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the mini player whenever the activity leaves the foreground; onResume sets it up
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    /**
     * After the base back handling, removes the last breadcrumb entry and explicitly starts
     * TidalMusicCategoryActivity rather than relying on the back stack alone.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CategoryChains.getInstance(this).removeRear();
        goPage(TidalMusicCategoryActivity.class);
    }

}
