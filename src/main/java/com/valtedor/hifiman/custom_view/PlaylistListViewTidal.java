/*
 * Shows a vertical list of playlists in a RecyclerView and turns taps on its rows into paging,
 * navigation or favorites actions. init inflates the layout, attaches the adapter and installs one
 * click listener that branches on the tapped view's id. The more row fetches further featured
 * playlists for the current kind, the track menu opens a popup with a favorites toggle, and any
 * other view opens a detail page with the playlist posted as a sticky event. updatePlaylists
 * replaces the list content and records kind, which later paging requests reuse. Network callbacks
 * hop back to the main thread through runOnUiThread before touching dialogs, toasts or snackbars.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPickActivity;
import com.valtedor.hifiman.adapter_tidal.MyAdapterPlaylistVertical;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.TidalPlaylistsListener;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistListViewTidal extends RelativeLayout {

    /**
     * Root of the inflated layout, added to this view in init.
     */
    private View view;
    private RecyclerView musicList;
    private MyAdapterPlaylistVertical mAdapter;
    /**
     * The context passed to the constructor; the click handling casts it to TidalMusicPickActivity
     * and Activity, so this view must be hosted in that activity.
     */
    private final Context context;
    /**
     * Category given to updatePlaylists and reused by the more row's paging call; it is null until
     * updatePlaylists has run.
     */
    private String kind;

    public PlaylistListViewTidal(Context context) {
        super(context);
        this.context = context;
        // Each constructor sets context before calling init, because init uses it to inflate the
        // layout and build the adapter.
        init(null);
    }

    public PlaylistListViewTidal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public PlaylistListViewTidal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(@Nullable AttributeSet set) {
        this.view = View.inflate(this.context, R.layout.custom_music_songs_list_view_tidal, null);
        // -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-1);
        this.addView(view,params);

        musicList = (RecyclerView) this.view.findViewById(R.id.musicList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(layoutManager);

        mAdapter = new MyAdapterPlaylistVertical(context);
        musicList.setAdapter(mAdapter);
        mAdapter.setClickListener(new MyAdapterPlaylistVertical.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // In the load-more row, the call passes kind, the adapter's current item count and
                // 20. With 40 rows shown it is made with 40 and 20, and the results are appended
                // rather than replacing the list.
                if (view.getId() == R.id.moreWrapper) {
                    ((TidalMusicPickActivity)context).showLoadingDialog();
                    CloudApi.createInstance(context).callFeaturedPlaylists(kind, mAdapter.getItemCount(), 20, new TidalPlaylistsListener() {
                        @Override
                        public void onSuccess(ReplyDataPlaylists responseMessage) {
                            Logger.d("responseMessage = " + responseMessage);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TidalMusicPickActivity)context).hideLoadingDialog();
                                    // Returned items are appended in order, and an empty page adds
                                    // nothing; the loading dialog is hidden first on every
                                    // outcome.
                                    for (ReplyDataPlaylists.ItemData itemData : responseMessage.getItems()) {
                                        mAdapter.addData(itemData);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataPlaylists responseMessage) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TidalMusicPickActivity)context).hideLoadingDialog();
                                    // A failed reply shows the server's user message; the error
                                    // path below shows the raw error string instead.
                                    Toast.makeText(context, responseMessage.getUserMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((TidalMusicPickActivity)context).hideLoadingDialog();
                                    Toast.makeText(context, err, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else if (view.getId() == R.id.trackMenu) {
                    // The track menu acts on the row at position and opens the favorites popup
                    // anchored to the tapped icon.
                    final ReplyDataPlaylists.ItemData item = mAdapter.getData(position);
                    showPopupMenu(view, item);
                } else {
                    // Any other tap records the skey_39 string in CategoryChains and then opens
                    // the detail page.
                    CategoryChains.getInstance(getContext()).add(getResources().getString(R.string.skey_39));
                    final ReplyDataPlaylists.ItemData item = mAdapter.getData(position);
                    Intent intent = new Intent(context, TidalMusicPickActivity.class);
                    // The detail page is selected by intent action and opened through the hosting
                    // activity's goPage.
                    intent.setAction("com.valtedor.hifiman.music.playlist.detail ");
                    ((TidalMusicPickActivity)getContext()).goPage(intent);
                    // Sticky posting keeps the playlist available to the detail page even if it
                    // subscribes after this post.
                    EventBus.getDefault().postSticky(item);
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
     * Shows a popup beside the anchor with the add-to-playlist toggle hidden, leaving only the
     * favorites toggle. That toggle starts checked when MyMusicDataObject already holds the
     * playlist's uuid. Checking or unchecking it sends an add or delete request, mirrors a
     * confirmed change in MyMusicDataObject and reports the outcome in a snackbar on the anchor.
     */
    void showPopupMenu(View view, ReplyDataPlaylists.ItemData data) {
        View contentView = View.inflate(getContext(), R.layout.popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the popup, and the transparent background draws no frame around
        // its content.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ToggleButton iconFav = (ToggleButton) contentView.findViewById(R.id.iconFavorites);
        ToggleButton iconAddPlaylist = (ToggleButton) contentView.findViewById(R.id.iconAddPlaylist);
        iconAddPlaylist.setVisibility(View.GONE);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.menu_icon_height),
                getResources().getDisplayMetrics());
        // Measuring with UNSPECIFIED specs gives the popup's natural width before it is shown,
        // which the offset below needs.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The popup's left edge sits at the anchor's left minus the popup width minus the anchor
        // width, and its top at the anchor's top. For a 48px anchor and a 120px popup the offsets
        // are x -168 and y -48, so the popup ends 48px left of the anchor.
        popupWindow.showAsDropDown(view, -contentView.getMeasuredWidth() - view.getWidth(), -view.getHeight());
        // Set before the listener is attached, so setting the initial state sends no request.
        iconFav.setChecked(MyMusicDataObject.getInstance(getContext()).containPlaylist(data.getUuid()));
        iconFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Any toggle closes the popup first, whichever branch follows.
                popupWindow.dismiss();
                // Without a logged-in member the toggle is reset with its listener detached, so
                // resetting to false does not re-enter this method, and then the login prompt
                // appears.
                if (MyApp.memberData == null) {
                    iconFav.setOnCheckedChangeListener(null);
                    iconFav.setChecked(false);
                    iconFav.setOnCheckedChangeListener(this);
                    TidalLoginAlertDialog.createDialog(getContext()).showAlertDialog();
                    return;
                }
                // Checked adds the playlist to favorites and unchecked removes it; both use the
                // member's session and user ids.
                if (isChecked) {
                    CloudApi.getInstance(getContext()).callAddFavoritesPlaylist(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), data.getUuid(), new TidalFavoritesAddDeleteListener() {
                        @Override
                        public void onSuccess(ReplyDataBase responseMessage) {
                            // The local cache changes only after the server confirms, and on the
                            // callback's thread; only the snackbar is posted to the main thread.
                            MyMusicDataObject.getInstance(getContext()).addPlaylist(data.getUuid());
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(view, R.string.skey_57, Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataBase responseMessage) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure or error the toggle stays in its new state and
                                    // the cache is left unchanged.
                                    Snackbar.make(view, responseMessage.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(view, err.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else {
                    CloudApi.getInstance(getContext()).callDelFavoritesPlaylist(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), data.getUuid(), new TidalFavoritesAddDeleteListener() {
                        @Override
                        public void onSuccess(ReplyDataBase responseMessage) {
                            // Mirrors a confirmed removal, so a later popup for this playlist
                            // opens unchecked.
                            MyMusicDataObject.getInstance(getContext()).removePlaylist(data.getUuid());
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(view, R.string.skey_58, Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataBase responseMessage) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(view, responseMessage.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String err) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(view, err.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears and then refills the adapter, so the list shows exactly the given items in order, and
     * an empty list leaves it empty. kind is stored for the load-more row's later requests.
     */
    public void updatePlaylists(List<ReplyDataPlaylists.ItemData> list, String kind) {
        this.mAdapter.clearAllData();
        this.kind = kind;
        for (ReplyDataPlaylists.ItemData data : list) {
            this.mAdapter.addData(data);
        }
    }

    /**
     * Hands the listener to the same adapter setter that init used for its own branching listener.
     */
    public void setItemClickListener(MyAdapterPlaylistVertical.OnItemClickListener listener) {
        this.mAdapter.setClickListener(listener);
    }

    /**
     * Exposes the adapter that backs musicList, so callers can read or change the rows directly.
     */
    public MyAdapterPlaylistVertical getmAdapter() {
        return mAdapter;
    }
}
