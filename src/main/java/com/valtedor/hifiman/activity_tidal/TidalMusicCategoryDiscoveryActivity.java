/*
 * Shows two horizontal lists of new albums and new tracks from the Tidal cloud API, each loaded in
 * pages of LIMIT items. onStart clears both adapters and requests the first page of each. Tapping
 * a list's "more" cell requests the next page, using the adapter's item count as the offset, and
 * appends the results. Tapping an album or track adds a breadcrumb to the shared CategoryChains,
 * posts the item as a sticky EventBus event and opens the next screen; onBackPressed removes that
 * breadcrumb again, and the mini player is shown or released as the activity resumes, pauses and
 * stops.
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

public class TidalMusicCategoryDiscoveryActivity extends BaseActivity {

    /**
     * Number of items asked for in every discovery request; paired with an offset equal to the
     * adapter's current size, so after the first page (10 items) the next request is offset 10,
     * limit 10.
     */
    public static final int LIMIT = 10;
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
     * Both adapters are created once in initView, emptied in every onStart and then refilled only
     * by the API callbacks below.
     */
    private MyAdapterAlbum mAdapterAlbum;
    private MyAdapterTrack mAdapterTrack;

    /*
    * (non-Javadoc)
    * @see com.valtedor.hifiman.activity.BaseActivity#AVRCP_Play()
    */
    @Override
    protected void AVRCP_Play() {
        // The media-button hooks from BaseActivity are each relayed straight to the mini player,
        // which owns the playback controls on this screen.
        miniPlayerView.PlaySong();
    }

    /*
     * (non-Javadoc)
     * @see com.valtedor.hifiman.activity.BaseActivity#ACRVP_Pause()
     */
    @Override
    protected void ACRVP_Pause() {
        miniPlayerView.PauseSong();
    }

    /*
     * (non-Javadoc)
     * @see com.valtedor.hifiman.activity.BaseActivity#ACRVP_Forware()
     */
    @Override
    protected void ACRVP_Forware() {
        miniPlayerView.BackwardSong();
    }

    /*
     * (non-Javadoc)
     * @see com.valtedor.hifiman.activity.BaseActivity#ACRVP_Next()
     */
    @Override
    protected void ACRVP_Next() {
        miniPlayerView.ForwardSong();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_category_rising_tidal);
        // Binding has to follow setContentView so the ids can be found in the inflated layout, and
        // it has to precede initView and initListener, which use the bound fields.
        ButterKnife.bind(this);

        initView();
        initListener();
    }

    private void initView() {
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        albumListView.setLayoutManager(mLayoutManager1);
        mAdapterAlbum = new MyAdapterAlbum(this);
        albumListView.setAdapter(mAdapterAlbum);
        mAdapterAlbum.setClickListener(new MyAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The "more" cell is told apart from ordinary album cells by the id of the clicked
                // view, not by position.
                if (v.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    // The offset is the number of albums already shown, so with 20 loaded this
                    // asks for items 20 to 29.
                    CloudApi.createInstance(activity).callDiscoveryNewAlbums(mAdapterAlbum.getItemCount(), LIMIT, new TidalAlbumsListener() {
                        @Override
                        public void onSuccess(final ReplyDataAlbums responseMessage) {
                            // Every callback hops to the UI thread before touching the loading
                            // dialog or the adapter.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();

                                    List<ReplyDataAlbums.ItemData> items = responseMessage.getItems();
                                    for (ReplyDataAlbums.ItemData item : items) {
                                        mAdapterAlbum.addData(item);
                                    }
                                }
                            });
                        }

                        // On failure or error the dialog is dismissed and the list is left as it
                        // was, with no message to the user.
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
                        public void onError(String err) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // The breadcrumb is added before leaving, so the next screen's title path
                    // includes this category.
                    CategoryChains.getInstance(activity).add(getString(R.string.skey_37));

                    ReplyDataAlbums.ItemData itemData = mAdapterAlbum.getData(position);
                    Intent intent = new Intent(TidalMusicCategoryDiscoveryActivity.this, TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.album.songs");
                    goPage(intent);
                    // Being sticky, the album stays held by EventBus after posting, so the pick
                    // screen can still receive it once it registers, even though goPage ran first.
                    EventBus.getDefault().postSticky(itemData);
                }
            }
        });

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        trackListView.setLayoutManager(mLayoutManager2);
        mAdapterTrack = new MyAdapterTrack(this);
        trackListView.setAdapter(mAdapterTrack);
        mAdapterTrack.setClickListener(new MyAdapterTrack.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (v.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    CloudApi.createInstance(activity).callDiscoveryNewTracks(mAdapterTrack.getItemCount(), LIMIT, new TidalTracksListener() {
                        @Override
                        public void onSuccess(final ReplyDataTracks tracks) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();

                                    List<ReplyDataTracks.ItemData> items = tracks.getItems();
                                    for (ReplyDataTracks.ItemData item : items) {
                                        mAdapterTrack.addData(item);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataTracks tracks1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                }
                            });
                        }
                    });
                } else {
                    // Playing a track requires a signed-in member; the album path above has no
                    // such check.
                    if (MyApp.memberData == null) { // 未登入
                        TidalLoginAlertDialog.createDialog(TidalMusicCategoryDiscoveryActivity.this).showAlertDialog();
                    } else {
                        CategoryChains.getInstance(activity).add(getString(R.string.skey_54));

                        // The tapped track becomes a one-item playlist, so current index 0 is that
                        // track.
                        List list = new ArrayList<>();
                        list.add(mAdapterTrack.getData(position));

                        Event.MusicPlayEvent musicPlayEvent = new Event.MusicPlayEvent();
                        musicPlayEvent.setTracks(list);
                        musicPlayEvent.setCurrTrack(0);
                        // The play event is posted sticky before the player screen opens, letting
                        // that screen read it when it registers.
                        EventBus.getDefault().postSticky(musicPlayEvent);

                        activity.goPage(TidalMusicPlayerActivity.class);
                    }
                }
            }
        });
    }

    private void initListener() {
        // 回上一頁
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button takes the same path as the system back key, including the
                // breadcrumb removal in onBackPressed.
                onBackPressed();
            }
        });

        // 跳轉至搜索的 View
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(TidalSearchActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to this screen, so the titles and both lists are rebuilt each time
        // rather than once in onCreate.
        title.setText(getResources().getString(R.string.skey_47));
        CategoryChains chains = CategoryChains.getInstance(this);
        // The second title line shows the breadcrumb path, joined with "/".
        title2.setText(chains.toStringWith("/"));
        // Clearing before requesting offset 0 keeps a return visit from appending a second copy of
        // the first page.
        mAdapterAlbum.clearAllData();
        mAdapterTrack.clearAllData();

        // Album
        CloudApi.createInstance(this).callDiscoveryNewAlbums(0, LIMIT, new TidalAlbumsListener() {
            @Override
            public void onSuccess(final ReplyDataAlbums responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + responseMessage);
                        List<ReplyDataAlbums.ItemData> items = responseMessage.getItems();
                        for (ReplyDataAlbums.ItemData item : items) {
                            mAdapterAlbum.addData(item);
                        }
                    }
                });
            }

            // Unlike the "more" requests, a failed first load is reported to the user, as the
            // response's string form in a long toast.
            @Override
            public void onFail(final ReplyDataAlbums responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast text is whatever the reply object's toString yields.
                        Toast.makeText(TidalMusicCategoryDiscoveryActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For an error, the raw error string from the API is shown.
                        Toast.makeText(TidalMusicCategoryDiscoveryActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Tracks
        CloudApi.createInstance(this).callDiscoveryNewTracks(0, LIMIT, new TidalTracksListener() {
            // Loaded the same way as the albums, and independently of them, so one list can fill
            // while the other fails.
            @Override
            public void onSuccess(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("responseMessage = " + responseMessage);
                        List<ReplyDataTracks.ItemData> items = responseMessage.getItems();
                        for (ReplyDataTracks.ItemData item : items) {
                            mAdapterTrack.addData(item);
                        }
                    }
                });
            }

            @Override
            public void onFail(final ReplyDataTracks responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryDiscoveryActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryDiscoveryActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hidden first, then shown only when the Tidal player has songs and is playing; a paused
        // or empty player keeps it hidden.
        miniPlayerView.setVisibility(View.GONE);
        if (MusicPlay.getInstanceTidal(this).hasSongs() && MusicPlay.getInstanceTidal(this).isPlaying()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            // The duration timer is started again here because onPause and onStop release the mini
            // player.
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Released on pause and again on stop; onResume sets it up afresh when it is visible.
        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();

        miniPlayerView.release();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The base call runs first; afterwards this screen's breadcrumb is removed and the
        // category screen is opened explicitly, not simply returned to.
        super.onBackPressed();

        CategoryChains chains = CategoryChains.getInstance(this);
        // Drops the last entry of the shared breadcrumb path, the one added for this screen.
        chains.removeRear();

        goPage(TidalMusicCategoryActivity.class);
    }
}
