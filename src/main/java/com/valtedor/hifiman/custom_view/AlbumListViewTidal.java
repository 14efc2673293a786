/*
 * A custom RelativeLayout shows a scrolling list of albums from a remote album feed. A nested
 * adapter holds the album items and sends every row click to one listener. updateAlbums replaces
 * the list and stores the feed kind. A click on the "more" wrapper of the last row then asks for
 * the next 20 albums of that kind, starting at the current item count, and appends them on the UI
 * thread. Clicking a row opens that album's songs page and posts the album as a sticky EventBus
 * event; the row's menu button opens a popup that adds or removes the album from favorites. The
 * Context is cast to TidalMusicPickActivity for loading dialogs and navigation, so any other host
 * throws ClassCastException.
 */
package com.valtedor.hifiman.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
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
import com.valtedor.hifiman.activity_tidal.TidalMusicPickActivity;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalAlbumsListener;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the adapter plus the feed kind and paging offset that the "more" click reuses between
 * requests.
 */
public class AlbumListViewTidal extends RelativeLayout {

    private final Context context;
    private View view;
    private RecyclerView musicList;
    private MyAdapter mAdapter;
    /**
     * Feed category sent with each paging request; it is set only by updateAlbums, so it stays
     * null until that method runs.
     */
    private String kind;
    /**
     * Start index of the next page request, read from the adapter's item count just before each
     * request is sent.
     */
    private int offset;

    public AlbumListViewTidal(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public AlbumListViewTidal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public AlbumListViewTidal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * All three constructors share this setup; attrs is accepted but not read. The layout is
     * inflated without a parent and added with MATCH_PARENT params so the list fills this view.
     */
    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_music_songs_list_view_tidal, null);
        LinearLayout.LayoutParams layoutParams=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        musicList = (RecyclerView) view.findViewById(R.id.musicList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);
        // The moreWrapper test comes before the NO_POSITION test, so paging does not need a valid
        // adapter position. The menu and row branches index the adapter and need one.
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(view.getId() == R.id.moreWrapper){
                    ((TidalMusicPickActivity)context).showLoadingDialog();
                    // With 40 albums loaded, offset is 40 and the request asks for 20 items from
                    // index 40, which are items 40 to 59.
                    offset = mAdapter.getItemCount();

                    CloudApi
                            .createInstance(context)
                            .callFeaturedAlbums(kind, offset, 20, new TidalAlbumsListener() {
                                @Override
                                public void onSuccess(final ReplyDataAlbums responseMessage) {
                                    Logger.d("responseMessage = "+responseMessage);
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TidalMusicPickActivity)context).hideLoadingDialog();
                                            // Each addAlbum call triggers a full data-set change,
                                            // so the new last row shows the more button and the
                                            // former last row hides it on rebind.
                                            for(ReplyDataAlbums.ItemData data : responseMessage.getItems()){
                                                mAdapter.addAlbum(data);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFail(final ReplyDataAlbums responseMessage) {
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TidalMusicPickActivity)context).hideLoadingDialog();
                                            // The failure reply's user message is shown as a long
                                            // toast after the loading dialog is hidden.
                                            Toast.makeText(context,responseMessage.getUserMessage(),Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onError(final String err) {
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((TidalMusicPickActivity)context).hideLoadingDialog();
                                            Toast.makeText(context,err,Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });


                }else if(position == RecyclerView.NO_POSITION){
                    // getAdapterPosition gives NO_POSITION when the row is no longer bound to an
                    // adapter position, and such clicks are dropped here.
                    return;
                }else if(view.getId() == R.id.trackMenu){
                    ReplyDataAlbums.ItemData data = mAdapter.getData(position);
                    // The popup is anchored to the tapped menu button and acts on that row's
                    // album.
                    showPopupMenu(view, data);
                }else{
                    // A category-chain entry is added before navigating to the album's songs page.
                    CategoryChains.getInstance(getContext())
                            .add(getResources().getString(R.string.skey_37));
                    ReplyDataAlbums.ItemData data = mAdapter.getData(position);
                    Intent intent = new Intent(context, TidalMusicPickActivity.class);
                    // The action string and the "album.id" extra tell the same activity type to
                    // open the songs page for this album.
                    intent.setAction("com.valtedor.hifiman.music.album.songs");
                    intent.putExtra("album.id", data.getId());

                    ((TidalMusicPickActivity)getContext()).goPage(intent);

                    // Posted as a sticky event, so a subscriber that registers after goPage still
                    // receives this album item.
                    EventBus.getDefault().postSticky(data);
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
     * Builds a popup in which only the favorites toggle is visible, places it beside the anchor,
     * and connects the toggle to the remote favorites add and delete calls.
     */
    void showPopupMenu(final View view, final ReplyDataAlbums.ItemData data){
        final View viewPopupMenu = View.inflate(this.getContext(), R.layout.popup_menu, null);
        PopupWindow pw = new PopupWindow(viewPopupMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PopupWindow fpopupWindow = pw;
        pw.setOutsideTouchable(true);
        // A transparent background drawable is set together with setOutsideTouchable so touches
        // outside the popup can dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        final ToggleButton iconFav = (ToggleButton) viewPopupMenu.findViewById(R.id.iconFavorites);
        final ToggleButton iconAddPlaylist = (ToggleButton) viewPopupMenu.findViewById(R.id.iconAddPlaylist);
        iconAddPlaylist.setVisibility(GONE);

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.menu_icon_height), getResources().getDisplayMetrics());

        // Measuring with UNSPECIFIED specs gives the popup's natural width before it is shown,
        // which the x offset below needs.
        viewPopupMenu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With a 120 px wide popup and a 40 px anchor, x is -160, so the popup ends 40 px left of
        // the anchor's left edge. A y of minus the anchor height lifts its top level with the
        // anchor's top.
        pw.showAsDropDown(view, -(viewPopupMenu.getMeasuredWidth()) - view.getWidth(), -view.getHeight());

        iconAddPlaylist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pview) {

            }
        });

        // The checked state comes from the local favorites store. It is set before the listener is
        // attached, so this setChecked call sends no request.
        iconFav.setChecked(MyMusicDataObject.getInstance(getContext()).containAlbum(data.getId()));

        iconFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The popup closes on every toggle, whatever the outcome.
                fpopupWindow.dismiss();

                // With no member data there is no session. The listener is removed first so the
                // reset to unchecked does not call back into it, and then a login prompt is shown.
                if(MyApp.memberData == null) {
                    buttonView.setOnCheckedChangeListener(null);
                    iconFav.setChecked(false);
                    TidalLoginAlertDialog.createDialog(AlbumListViewTidal.this.getContext()).showAlertDialog();
                }else {
                    // Checked means add and unchecked means delete. In both cases the local store
                    // is updated only in onSuccess, so it changes only after the server accepts
                    // the change.
                    if (isChecked) {
                        CloudApi
                                .getInstance(AlbumListViewTidal.this.getContext())
                                .callAddFavoritesAlbum(
                                        MyApp.memberData.getSessionId(),
                                        MyApp.memberData.getUserId(),
                                        data.getId(),
                                        new TidalFavoritesAddDeleteListener() {
                                            @Override
                                            public void onSuccess(ReplyDataBase responseMessage) {
                                                MyMusicDataObject.getInstance(AlbumListViewTidal.this.getContext())
                                                        .addAlbum(data.getId());

                                                // The snackbar is requested through an EventBus
                                                // event that carries the anchor view and the message
                                                // text.
                                                EventBus.getDefault().post(new Event.Snackbar(view, getResources().getString(R.string.skey_55)));
                                            }

                                            @Override
                                            public void onFail(ReplyDataBase responseMessage) {
                                                EventBus.getDefault().post(new Event.Snackbar(view, responseMessage.toString()));
                                            }

                                            @Override
                                            public void onError(String err) {
                                                Snackbar.make(view, err.toString(), 0).show();
                                            }
                                        });
                    } else {
                        // Same flow as the add branch, but the call removes the album from the
                        // server favorites and then from the local store.
                        CloudApi.getInstance(AlbumListViewTidal.this.getContext())
                                .callDelFavoritesAlbum(
                                        MyApp.memberData.getSessionId(),
                                        MyApp.memberData.getUserId(),
                                        data.getId(),
                                        new TidalFavoritesAddDeleteListener() {
                                            @Override
                                            public void onSuccess(ReplyDataBase responseMessage) {
                                                MyMusicDataObject.getInstance(AlbumListViewTidal.this.getContext())
                                                        .removeAlbum(data.getId());
                                                EventBus.getDefault().post(new Event.Snackbar(view, getResources().getString(R.string.skey_56)));
                                            }

                                            @Override
                                            public void onFail(ReplyDataBase responseMessage) {
                                                EventBus.getDefault().post(new Event.Snackbar(view, responseMessage.toString()));
                                            }

                                            @Override
                                            public void onError(String err) {
                                                EventBus.getDefault().post(new Event.Snackbar(view, err.toString()));
                                            }
                                        });

                    }
                }
            }
        });

    }

    /**
     * Clears the adapter, stores kind for later paging, then appends each item. Each append
     * notifies the RecyclerView, so n items cause n+1 refreshes. An empty list leaves the view
     * empty but still stores kind.
     */
    public void updateAlbums(List<ReplyDataAlbums.ItemData> itemDataList, String kind){
        mAdapter.clearAllData();
        this.kind = kind;

        for(ReplyDataAlbums.ItemData itemData : itemDataList){
            mAdapter.addAlbum(itemData);
        }
    }

    /**
     * This replaces the listener installed in init, so paging, popups and navigation stop unless
     * the new listener handles them too.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener onItemClickListener){
        mAdapter.setClickListener(onItemClickListener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Static nested adapter; it keeps its own Context for image loading and holds no reference to
     * the outer view.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        private Context mContext;
        private List<ReplyDataAlbums.ItemData> mMusicDatas;
        private OnItemClickListener clickListener;

        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_tidal, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        /**
         * Binds the title, artist name and cover image, and shows the more button only on the last
         * row.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ReplyDataAlbums.ItemData itemData = mMusicDatas.get(position);
            holder.title.setText(itemData.getTitle());
            holder.title2.setText(itemData.getArtist().getName());

            // The cover value is converted and placed into an 80x80 image URL. The same drawable
            // is used while loading and on error.
            String cover = TidalUtil.convertCoverId(itemData.getCover());

            Glide
                    .with(mContext)
                    .load("https://resources.tidal.com/images/"+cover+"/80x80.jpg")
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .centerCrop()
                    .into(holder.icon);

            // only the last row shows the "more" button
            if(mMusicDatas.size() == position+1){
                // With 5 albums, position 4 gives 5 == 4+1, so only that row shows it. Both
                // VISIBLE and GONE are set because recycled holders keep their old state.
                holder.more.setVisibility(VISIBLE);
            }else{
                holder.more.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The null check covers a null list passed to setMusicDatas.
            return mMusicDatas==null?0:mMusicDatas.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so a given album's id changes when rows shift.
            return position;
        }

        // inner class to hold a reference to each item of RecyclerView
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public final TextView title;
            public final TextView title2;
            public final ImageView icon;
            private final LinearLayout more;
            private final Button trackMenu;

            /**
             * One click handler is attached to the row, the menu button and the more wrapper; the
             * clicked view's id tells the listener which one was tapped.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.title);
                title2 = (TextView) itemView.findViewById(R.id.title2);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                more = (LinearLayout) itemView.findViewById(R.id.moreWrapper);
                trackMenu = (Button) itemView.findViewById(R.id.trackMenu);
                trackMenu.setOnClickListener(this);
                itemView.setOnClickListener(this);
                more.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Passes the clicked child view and its current adapter position, which can be
                // NO_POSITION. Clicks are ignored when no listener is set.
                if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
            }
        }

        // convenience method for getting data at click position
        public ReplyDataAlbums.ItemData getData(int position) {
            // List.get throws IndexOutOfBoundsException for a position outside the list.
            return mMusicDatas.get(position);
        }

        public List<ReplyDataAlbums.ItemData> getMusicDatas() {
            return mMusicDatas;
        }

        /**
         * Swaps the backing list without notifying the RecyclerView. Later addAlbum and
         * clearAllData calls then change the list passed in.
         */
        public void setMusicDatas(List<ReplyDataAlbums.ItemData> mMusicDatas) {
            this.mMusicDatas = mMusicDatas;
        }

        /**
         * Appends to the end and refreshes the whole list, not only the inserted row.
         */
        public void addAlbum(ReplyDataAlbums.ItemData data){
            mMusicDatas.add(data);
            notifyDataSetChanged();
        }
        public void clearAllData(){
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        // allows clicks events to be caught
        public void setClickListener(OnItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }


        /**
         * The view argument is the child that was clicked, not always the whole row.
         */
        public interface OnItemClickListener {
            void onClick(View view, int position);
        }
    }
}
