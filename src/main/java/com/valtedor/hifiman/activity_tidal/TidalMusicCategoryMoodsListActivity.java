/*
 * Shows the Tidal playlists for one mood, described by a GenresMoodsData that arrives as a sticky
 * EventBus event and is stored by onGenresEvent. onStart clears the list and loads the first page
 * through CloudApi.callMoodsPlaylists. The last row's more control fetches further pages, and each
 * page is appended to the nested MyAdapterPlaylist on the UI thread. Tapping a row posts the
 * chosen playlist as a sticky event and opens TidalMusicPickActivity. A row's menu button opens a
 * popup whose toggle adds the playlist to, or removes it from, the member's favorites. The mini
 * player is attached in onResume and released in onPause and onStop.
 */
package com.valtedor.hifiman.activity_tidal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.adapter_tidal.MyAdapterAlbum;
import com.valtedor.hifiman.adapter_tidal.MyAdapterTrack;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.TidalPlaylistsListener;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataGenresMoods;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalMusicCategoryMoodsListActivity extends BaseActivity {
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
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;
    @BindView(R.id.playlistListView)
    RecyclerView playlistListView;
    private MyAdapterPlaylist mAdapterPlaylist;
    private MyAdapterTrack mAdapterTrack;
    private MyAdapterAlbum mAdapterAlbum;
    /**
     * Set only by onGenresEvent. onStart reads its name and path, so the event must be delivered
     * before the activity starts.
     */
    private ReplyDataGenresMoods.GenresMoodsData genresMoodsData;
    /**
     * Page size of every playlist request. The first page uses offset 0; each later page uses the
     * number of rows already in the adapter as its offset.
     */
    public static final int LIMIT = 10;
    public static final int offset = 10;

    /**
     * AVRCP remote-control callbacks from BaseActivity, each passed straight on to the mini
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
        miniPlayerView.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        miniPlayerView.ForwardSong();
    }

    /**
     * Views are bound before initView and initListener run, because both use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_category_moods_list_tidal);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    /**
     * Sets up a vertical list backed by MyAdapterPlaylist. A single click listener tells the
     * tapped target apart by view id: the more control, the row's menu button, or the row itself.
     */
    private void initView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        playlistListView.setLayoutManager(mLayoutManager);
        mAdapterPlaylist = new MyAdapterPlaylist(this);
        playlistListView.setAdapter(mAdapterPlaylist);
        mAdapterPlaylist.setClickListener(new MyAdapterPlaylist.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Loads the next page using the current row count as offset. With 10 rows shown it
                // asks for offset 10 and limit 10, and addData appends the results after the
                // existing rows.
                if (view.getId() == R.id.moreWrapper) {
                    activity.showLoadingDialog();
                    CloudApi.createInstance(activity).callMoodsPlaylists(genresMoodsData.getPath(), mAdapterPlaylist.getItemCount(), LIMIT, new TidalPlaylistsListener() {
                        @Override
                        public void onSuccess(final ReplyDataPlaylists responseMessage) {
                            // Listener callbacks are moved onto the UI thread before they touch
                            // the dialog or the adapter.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hideLoadingDialog();
                                    for (ReplyDataPlaylists.ItemData data : responseMessage.getItems()) {
                                        mAdapterPlaylist.addData(data);
                                    }
                                }
                            });
                        }

                        // On failure or error the loading dialog is only hidden, and the rows
                        // already shown stay as they are.
                        @Override
                        public void onFail(ReplyDataPlaylists responseMessage) {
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
                    if (view.getId() == R.id.trackMenu) {
                        final ReplyDataPlaylists.ItemData data = mAdapterPlaylist.getData(position);
                        showPopupMenu(view, data);
                    } else {
                        // Any other tap, on the row itself, opens the playlist detail screen for
                        // that row.
                        final ReplyDataPlaylists.ItemData data = mAdapterPlaylist.getData(position);
                        Intent intent = new Intent(TidalMusicCategoryMoodsListActivity.this, TidalMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.playlist.detail ");
                        goPage(intent);
                        // Because the event is sticky, the playlist is still delivered to a
                        // subscriber that registers after this post, such as the screen just
                        // opened.
                        EventBus.getDefault().postSticky(data);
                    }
                }

            }
        });
    }

    /**
     * Shows a small popup menu anchored to the tapped menu button. Its favorites toggle starts
     * from the local cache and calls the add or delete favorites API when flipped. On success the
     * local cache is updated and the popup closes; on failure or error the toggle is set back to
     * its previous state and the message is shown in a Snackbar.
     */
    void showPopupMenu(final View view, final ReplyDataPlaylists.ItemData data) {
        View popupView = View.inflate(activity, R.layout.popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shift the menu left of the anchor and up over it
        int xMargin = (int) -getResources().getDimension(R.dimen.menu_icon_height);
        int yMargin = -view.getHeight();
        popupWindow.showAsDropDown(view, xMargin, yMargin);

        final ToggleButton iconFav = (ToggleButton) popupView.findViewById(R.id.iconFavorites);
        final ToggleButton iconAddPlaylist = (ToggleButton) popupView.findViewById(R.id.iconAddPlaylist);

        // The initial checked state comes from the local favorites cache, not from the server.
        boolean isFav = MyMusicDataObject.getInstance(activity).containPlaylist(data.getUuid());
        iconFav.setChecked(isFav);
        iconFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This same listener is handed to setCheckedQuietly whenever the toggle is reset
                // below.
                final CompoundButton.OnCheckedChangeListener self = this;
                // Favorites need a logged-in member. Without one the toggle is unchecked again and
                // a login dialog is shown, and no API call is made.
                if (MyApp.memberData == null) {
                    TidalUtil.setCheckedQuietly(iconFav, false, self);
                    TidalLoginAlertDialog.createDialog(activity).showAlertDialog();
                    return;
                }

                if (isChecked) {
                    CloudApi.getInstance(activity).callAddFavoritesPlaylist(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), data.getUuid(), new TidalFavoritesAddDeleteListener() {

                        @Override
                        public void onSuccess(ReplyDataBase response) {
                            // The cache is updated on the callback's thread before the UI work is
                            // posted. The popup is dismissed only when the call succeeds.
                            MyMusicDataObject.getInstance(activity).addPlaylist(data.getUuid());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popupWindow.dismiss();
                                    Snackbar.make(view, R.string.skey_55, Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataBase response) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed add puts the toggle back to unchecked, so it again
                                    // matches the cached state.
                                    TidalUtil.setCheckedQuietly(iconFav, false, self);
                                    Snackbar.make(view, response.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String errMessage) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TidalUtil.setCheckedQuietly(iconFav, false, self);
                                    Snackbar.make(view, errMessage.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else {
                    // Unchecking deletes the favorite with the same session, user and playlist
                    // uuid that an add uses.
                    CloudApi.getInstance(activity).callDelFavoritesPlaylist(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), data.getUuid(), new TidalFavoritesAddDeleteListener() {

                        @Override
                        public void onSuccess(ReplyDataBase response) {
                            // The uuid is removed from the local cache only after the server
                            // confirms the delete.
                            MyMusicDataObject.getInstance(activity).removePlaylist(data.getUuid());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popupWindow.dismiss();
                                    Snackbar.make(view, R.string.skey_56, Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(ReplyDataBase response) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed delete puts the toggle back to checked, because the
                                    // playlist is still a favorite.
                                    TidalUtil.setCheckedQuietly(iconFav, true, self);
                                    Snackbar.make(view, response.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onError(String errMessage) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TidalUtil.setCheckedQuietly(iconFav, true, self);
                                    Snackbar.make(view, errMessage.toString(), Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * The left button acts as back and the right button opens the Tidal search screen.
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
     * Runs on every start, not only the first. The list is cleared and page one is reloaded, so
     * any pages added through the more control are dropped when the user returns to this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        title.setText(genresMoodsData.getName());
        // The subtitle is built as the Tidal label, a slash, then the moods page label.
        title2.setText(getResources().getString(R.string.tidal) + "/" + getResources().getString(R.string.page_title_tidal_moods));
        mAdapterPlaylist.clearAllData();
        CloudApi.createInstance(this).callMoodsPlaylists(genresMoodsData.getPath(), 0, LIMIT, new TidalPlaylistsListener() {
            @Override
            public void onSuccess(final ReplyDataPlaylists responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the rows are appended one by one. A failure or an error shows
                        // a Toast and leaves the list empty.
                        Logger.d("responseMessage = " + responseMessage);
                        for (ReplyDataPlaylists.ItemData data : responseMessage.getItems()) {
                            mAdapterPlaylist.addData(data);
                        }
                    }
                });
            }

            @Override
            public void onFail(final ReplyDataPlaylists responseMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryMoodsListActivity.this, responseMessage.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(final String errMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TidalMusicCategoryMoodsListActivity.this, errMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * RecyclerView adapter over an in-memory list of playlist items. Rows are added one at a time
     * or all cleared, and every change triggers a full notifyDataSetChanged.
     */
    public static class MyAdapterPlaylist extends RecyclerView.Adapter<MyAdapterPlaylist.ViewHolder> {
        private final Context mContext;
        private List<ReplyDataPlaylists.ItemData> mMusicDatas;
        private OnItemClickListener clickListener;


        public MyAdapterPlaylist(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from item_song_tidal without attaching it to the parent.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_tidal, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final ReplyDataPlaylists.ItemData data = mMusicDatas.get(position);
            holder.title.setText(data.getTitle());
            // The second line shows the playlist creator's name.
            holder.title2.setText(data.getCreator().getName());
            // The playlist image id is turned into a cover id and loaded at the 320x214 size. The
            // same placeholder drawable is used while loading and when loading fails.
            String coverId = TidalUtil.convertCoverId(data.getImage());
            Glide.with(mContext)
                    .load("https://resources.tidal.com/images/" + coverId + "/320x214.jpg")
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .centerCrop()
                    .into(holder.icon);
            // Only the last row shows the more control. For example, with 10 items only position 9
            // shows it.
            if (mMusicDatas.size() == position + 1) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, which setMusicDatas allows.
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        /**
         * A single listener serves three targets: the menu button, the more wrapper and the whole
         * row. The activity's listener tells them apart by view id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final ImageView icon;
            private final LinearLayout more;
            private final Button trackMenu;

            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                icon = (ImageView) view.findViewById(R.id.icon);
                more = (LinearLayout) view.findViewById(R.id.moreWrapper);
                trackMenu = (Button) view.findViewById(R.id.trackMenu);
                trackMenu.setOnClickListener(this);
                view.setOnClickListener(this);
                more.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position comes from getAdapterPosition. It is RecyclerView.NO_POSITION (-1)
                // while the holder is detached or waiting for layout, and such taps are ignored.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }

        public void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        /**
         * The id is simply the row position, so it changes whenever rows shift.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The full refresh rebinds every row, so the previous last row hides its more control and
         * the new last row shows it.
         */
        public void addData(ReplyDataPlaylists.ItemData data) {
            mMusicDatas.add(data);
            notifyDataSetChanged();
        }

        public List<ReplyDataPlaylists.ItemData> getMusicDatas() {
            return mMusicDatas;
        }

        /**
         * Swaps the backing list reference without notifying the RecyclerView.
         */
        public void setMusicDatas(List<ReplyDataPlaylists.ItemData> mMusicDatas) {
            this.mMusicDatas = mMusicDatas;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        /**
         * The position must be in range, since List.get throws IndexOutOfBoundsException
         * otherwise.
         */
        public ReplyDataPlaylists.ItemData getData(int position) {
            return mMusicDatas.get(position);
        }

        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The mini player is shown and attached to the Tidal player only when that player has songs
     * queued; otherwise it is hidden.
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
     * The mini player is released here and again in onStop.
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

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Sticky subscription on the main thread: a GenresMoodsData posted before this activity
     * subscribes is still delivered to it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGenresEvent(ReplyDataGenresMoods.GenresMoodsData data) {
        this.genresMoodsData = data;
    }
}
