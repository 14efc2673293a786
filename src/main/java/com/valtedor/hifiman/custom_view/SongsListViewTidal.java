/*
 * Shows a vertical list of tracks from the cloud API and handles taps on its rows. The nested
 * adapter owns the track list and sends every click on a row, on its menu button or on its
 * trailing load-more strip to one listener, which init installs. That listener either pages in 20
 * more tracks, opens a favorites and playlist popup, or posts the whole list as a sticky play
 * event and opens the player page. updateSongs replaces the list and records the kind string that
 * later page requests pass back to the API. The host context is cast to the pick activity, so this
 * view expects to be created inside one.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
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

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPickActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPlayerActivity;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_dialog.TidalPlaylistAddAlertDialog;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.TidalTracksListener;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SongsListViewTidal extends RelativeLayout {
    private final Context context;

    /**
     * Created once in init and kept for the view's life; setItemClickListener and getmAdapter both
     * go through it.
     */
    protected MyAdapter mAdapter;

    RecyclerView musicList;

    private View view;

    /**
     * Category string sent with each load-more request; only updateSongs sets it.
     */
    private String kind;

    /**
     * Each constructor stores the context before calling init, because init inflates the layout
     * and builds the adapter with it.
     */
    public SongsListViewTidal(final Context context) {
        super(context);
        this.context = context;
        init(null);
    }


    public SongsListViewTidal(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public SongsListViewTidal(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init(attrs);
    }

    /**
     * Inflates the layout into this view and gives the list a vertical linear layout manager and
     * the adapter, then installs the click handler. The adapter has to exist before
     * setItemClickListener runs, since that method only hands the listener to the adapter.
     */
    public void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_music_songs_list_view_tidal, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        musicList = view.findViewById(R.id.musicList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(layoutManager);

        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);

        setItemClickListener(new MyAdapter.OnItemClickListener() {


            @Override
            public void onClick(View view, int position) {

                // The load-more strip requests the next page: the current item count is the offset
                // and 20 is the page size. With 20 rows shown, the call asks for items 20 to 39 of
                // the same kind.
                if (view.getId() == R.id.moreWrapper) {
                    ((TidalMusicPickActivity) context).showLoadingDialog();

                    CloudApi.createInstance(context).callFeaturedTracks(kind, mAdapter.getItemCount(), 20,
                            new TidalTracksListener() {
                                @Override
                                public void onSuccess(final ReplyDataTracks responseMessage) {
                                    // The adapter and the loading dialog are changed inside
                                    // runOnUiThread, because views may only be changed on the UI
                                    // thread.
                                    Logger.d("responseMessage = " + responseMessage);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TidalMusicPickActivity) context).hideLoadingDialog();

                                            // Each new item is appended at the end. The load-more
                                            // strip then moves to the new last row, because
                                            // onBindViewHolder shows it on the last position only.
                                            for (ReplyDataTracks.ItemData itemData : responseMessage.getItems()) {
                                                mAdapter.addData(itemData);
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFail(final ReplyDataTracks responseMessage) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TidalMusicPickActivity) context).hideLoadingDialog();
                                            // On fail or error the loading dialog is hidden and a
                                            // long toast shows the message. No items are added, so
                                            // the next tap on the strip asks for the same offset
                                            // again.
                                            Toast.makeText(context, responseMessage.getUserMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }

                                @Override
                                public void onError(final String err) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TidalMusicPickActivity) context).hideLoadingDialog();
                                            Toast.makeText(context, err, Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }
                            });
                } else if(view.getId() == R.id.trackMenu){
                    // The menu button opens the popup for the track at this row's adapter
                    // position.
                    final ReplyDataTracks.ItemData itemData = mAdapter.getData(position);
                    showPopupMenu(view, itemData);
                }else {
                    // A tap on the row itself needs a logged-in member; without member data only
                    // the login dialog appears and nothing plays.
                    if (MyApp.memberData == null) {
                        final TidalLoginAlertDialog alert = TidalLoginAlertDialog.createDialog(getContext());
                        alert.showAlertDialog();
                    } else {
                        CategoryChains.getInstance(getContext()).add(getResources().getString(R.string.skey_54));

                        // The adapter's full list and the tapped index go into one play event, so
                        // the player can step from the chosen track through the rest of the list.
                        final List<ReplyDataTracks.ItemData> tracks = mAdapter.getmSongDatas();
                        final Event.MusicPlayEvent musicPlayEvent = new Event.MusicPlayEvent();
                        // prepare data
                        musicPlayEvent.setTracks(tracks);
                        musicPlayEvent.setCurrTrack(position);
                        musicPlayEvent.setPlayWay("repeat");
                        // The event is posted as sticky, so the player page opened on the next
                        // line can still receive it when it registers after the post.
                        EventBus.getDefault().postSticky(musicPlayEvent);
                        ((TidalMusicPickActivity) getContext()).goPage(TidalMusicPlayerActivity.class);
                    }
                }
            }
        });

        // The scroll listener only calls the base methods. Paging does not depend on scrolling; it
        // starts only when the strip is tapped.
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
     * Shows a popup for one track with a favorites toggle and an add-to-playlist button. The
     * offsets move it left by the menu icon height and up by the anchor's height, so it covers the
     * button's row instead of dropping below it. The transparent background together with outside
     * touchability lets a tap outside close the popup.
     */
    void showPopupMenu(final View view, final ReplyDataTracks.ItemData itemData) {
        View popupView = View.inflate(getContext(), R.layout.popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view, (int) -getResources().getDimension(R.dimen.menu_icon_height),
                -view.getHeight());

        final ToggleButton iconFav = popupView.findViewById(R.id.iconFavorites);
        ToggleButton iconAddPlaylist = popupView.findViewById(R.id.iconAddPlaylist);

        iconAddPlaylist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a login the toggle is reset to unchecked and the login dialog opens.
                // With a login, the track is wrapped in a one-item list and the playlist dialog
                // opens, anchored to the tapped menu button.
                if(MyApp.memberData == null){
                    ((ToggleButton) v).setChecked(false);
                    TidalLoginAlertDialog alert = TidalLoginAlertDialog.createDialog(getContext());
                    alert.showAlertDialog();
                }else{
                    ArrayList<ReplyDataTracks.ItemData> items = new ArrayList<>();
                    items.add(itemData);
                    final TidalPlaylistAddAlertDialog alert = TidalPlaylistAddAlertDialog.createDialog(context);
                    alert.showAlertDialog(view, items);
                }


            }
        });


        // The toggle's first state comes from the local favorites cache and is set before the
        // listener is attached, so this initial set sends no add or delete request.
        iconFav.setChecked(MyMusicDataObject.getInstance(getContext()).containTrack(itemData.getId()));

        iconFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle closes the popup at once; the result is shown later as a toast.
                popupWindow.dismiss();

                // Not logged in: the listener is detached while the toggle is reset, so the reset
                // does not re-enter this method and send a request. The listener is then attached
                // again.
                if(MyApp.memberData == null){
                    iconFav.setOnCheckedChangeListener(null);
                    iconFav.setChecked(false);
                    iconFav.setOnCheckedChangeListener(this);
                    TidalLoginAlertDialog alert = TidalLoginAlertDialog.createDialog(getContext());
                    alert.showAlertDialog();
                }else
                if (isChecked) {
                    CloudApi.getInstance(getContext()).callAddFavoritesTrack(MyApp.memberData.getSessionId(),
                            MyApp.memberData.getUserId(),
                            itemData.getId(), new TidalFavoritesAddDeleteListener() {
                                @Override
                                public void onSuccess(ReplyDataBase response) {
                                    // The cache is updated on the callback's own thread; only the
                                    // popup and the toast are posted to the UI thread.
                                    MyMusicDataObject.getInstance(getContext()).addTrack(itemData.getId());

                                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popupWindow.dismiss();
                                            Toast.makeText(getContext(), R.string.skey_55, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onFail(final ReplyDataBase response) {
                                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iconFav.setOnCheckedChangeListener(null);
                                            iconFav.setChecked(false);
                                            Toast.makeText(getContext(), response.toString(), Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }

                                @Override
                                public void onError(final String err) {
                                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iconFav.setOnCheckedChangeListener(null);
                                            iconFav.setChecked(false);
                                            Toast.makeText(getContext(), err.toString(), Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }
                            });
                } else {
                    CloudApi.getInstance(getContext()).callDelFavoritesTrack(MyApp.memberData.getSessionId(),
                            MyApp.memberData.getUserId(),
                            itemData.getId(), new TidalFavoritesAddDeleteListener() {
                                @Override
                                public void onSuccess(ReplyDataBase response) {
                                    MyMusicDataObject.getInstance(getContext()).removeTrack(itemData.getId());
                                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popupWindow.dismiss();
                                            Toast.makeText(getContext(), R.string.skey_56, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onFail(final ReplyDataBase response) {
                                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iconFav.setOnCheckedChangeListener(null);
                                            iconFav.setChecked(true);
                                            Toast.makeText(getContext(), response.toString(), Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }

                                @Override
                                public void onError(final String err) {
                                    ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iconFav.setOnCheckedChangeListener(null);
                                            iconFav.setChecked(true);
                                            Toast.makeText(getContext(), err.toString(), Toast.LENGTH_LONG).show();

                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Owns a list of tracks, binds one row per track and forwards clicks to the single listener
     * given through setClickListener.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context mContext;
        private List<ReplyDataTracks.ItemData> mSongDatas;

        public MyAdapter(Context context) {
            mContext = context;
            mSongDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_tidal, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(mSongDatas.get(position).getTitle());
            // The second line joins the artist name and the album title with a hyphen; an artist A
            // on album B shows as "A-B".
            holder.title2.setText(mSongDatas.get(position).getArtist().getName() + "-"
                    + mSongDatas.get(position).getAlbum().getTitle());

            // The album cover id is converted and put into an 80x80 image address. The default
            // cover shows while the image loads and if loading fails, and centerCrop fills the
            // square icon.
            String imgId = TidalUtil.convertCoverId(mSongDatas.get(position).getAlbum().getCover());
            Glide.with(mContext)
                    .load("https://resources.tidal.com/images/"+imgId+"/80x80.jpg")
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .centerCrop()
                    .into(holder.icon);

            // Only the last row shows the load-more strip. With 5 tracks, position 4 gives 5 ==
            // 4+1, so the strip is visible there, while rows 0 to 3 hide it.
            if(mSongDatas.size() == position+1){
                holder.more.setVisibility(View.VISIBLE);
            }else{
                holder.more.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The null check covers a null list passed in through setmSongDatas.
            return mSongDatas == null ? 0 : mSongDatas.size();
        }


        public interface OnItemClickListener {

            void onClick(View view, int position);

        }

        /**
         * One listener is shared by all rows; while it is null, taps do nothing.
         */
        private OnItemClickListener clickListener;

        public void setClickListener(OnItemClickListener itemClickListener) {
            clickListener = itemClickListener;
        }

        /**
         * Appends the item and redraws the whole list, so callers that loop over a page redraw
         * once per item.
         */
        public void addData(ReplyDataTracks.ItemData itemData) {
            mSongDatas.add(itemData);
            notifyDataSetChanged();
        }

        public List<ReplyDataTracks.ItemData> getmSongDatas() {
            return mSongDatas;
        }

        /**
         * Replaces the backing list without notifying, so the list on screen does not change until
         * a later change is notified.
         */
        public void setmSongDatas(List<ReplyDataTracks.ItemData> mSongDatas) {
            this.mSongDatas = mSongDatas;
        }

        public ReplyDataTracks.ItemData getData(int position) {
            return mSongDatas.get(position);
        }


        /**
         * Empties the list in place and redraws, which also removes the load-more strip because no
         * row is bound.
         */
        public void clearAllData(){
            mSongDatas.clear();
            notifyDataSetChanged();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A single holder is the click listener for the row, its menu button and its load-more
         * strip; the handler tells them apart by the clicked view's id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final ImageView icon;
            private final LinearLayout more;
            private final Button trackMenu;

            public ViewHolder(View v) {
                super(v);
                title = v.findViewById(R.id.title);
                title2 = v.findViewById(R.id.title2);
                icon = v.findViewById(R.id.icon);
                more = v.findViewById(R.id.moreWrapper);
                trackMenu = v.findViewById(R.id.trackMenu);
                trackMenu.setOnClickListener(this);
                v.setOnClickListener(this);
                more.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener is set, or when the holder's adapter
                // position is NO_POSITION, which RecyclerView reports while the row's position is
                // unknown, such as during a data refresh.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }

    }

    /**
     * Clears the adapter, stores the kind for later page requests, then appends each item. An
     * empty list leaves the view blank with no load-more strip, since no row is bound.
     */
    public void updateSongs(List<ReplyDataTracks.ItemData> itemDatas, String kind) {
        mAdapter.clearAllData();
        this.kind = kind;
        for (ReplyDataTracks.ItemData itemData : itemDatas) {
            mAdapter.addData(itemData);
        }
    }

}
