/*
 * A RelativeLayout that shows one Tidal artist as a header (picture, name, album count) above a
 * RecyclerView of that artist's albums. Callers first call updateArtistInfo, which clears the list
 * and fills the header, and then updateArtistAlbums to append the albums and set the count.
 * Tapping a row or the shuffle icon adds the albums label to CategoryChains, opens
 * TidalMusicPickActivity with the album-songs action and posts the chosen album as a sticky
 * EventBus event. A row's menu button opens a popup whose favorites toggle adds or removes the
 * album through CloudApi and mirrors a successful change in MyMusicDataObject. Row taps and the
 * favorites toggle require MyApp.memberData; without it the Tidal login dialog is shown.
 */
package com.valtedor.hifiman.custom_view;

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
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPickActivity;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataArtists;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArtistAlbumListViewTidal extends RelativeLayout {

    private View view;
    private ReplyDataArtists.ItemData artist;

    private MyAdapter mAdapter;
    private RecyclerView musicList;
    private MusicInfoPanelTidal musicInfo;
    private TextView tvPlayWay;
    private ImageView imgShufflePlayWay;

    public ArtistAlbumListViewTidal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup runs here rather than in the constructor, so this view only works when inflated
        // from XML, the one way its single (Context, AttributeSet) constructor is reached.
        init();
    }

    private void init() {

        // The layout is inflated without a root and then added with MATCH_PARENT params, so it
        // fills this RelativeLayout.
        view = View.inflate(getContext(), R.layout.custom_music_album_songs_list_view_tidal, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);

        musicInfo = (MusicInfoPanelTidal) view.findViewById(R.id.musicInfo);

        tvPlayWay = (TextView) view.findViewById(R.id.tvPlayWay);
        imgShufflePlayWay = (ImageView) view.findViewById(R.id.imgPlayWay);

        musicList = (RecyclerView) view.findViewById(R.id.musicList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        musicList.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(getContext());
        musicList.setAdapter(mAdapter);

        // This default listener serves both the row and its menu button; the ViewHolder passes the
        // tapped view, and its id chooses between the popup and navigation.
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (v.getId() == R.id.trackMenu) {
                    ReplyDataAlbums.ItemData data = mAdapter.getData(position);
                    showPopupMenu(v, data);
                } else {
                    // Opening an album needs a logged-in member; otherwise only the login dialog
                    // is shown and nothing is recorded in CategoryChains.
                    if (MyApp.memberData == null) {
                        TidalLoginAlertDialog.createDialog(getContext()).showAlertDialog();
                        return;
                    }

                    CategoryChains.getInstance(getContext()).add(getContext().getString(R.string.skey_37));
                    ReplyDataAlbums.ItemData data = mAdapter.getData(position);
                    Intent intent = new Intent(getContext(), TidalMusicPickActivity.class);
                    intent.setAction("com.valtedor.hifiman.music.album.songs");
                    ((BaseActivity) getContext()).goPage(intent);
                    // The album is posted sticky after goPage, so it is kept by EventBus and still
                    // reaches subscribers that register after this post.
                    EventBus.getDefault().postSticky(data);
                }
            }
        });

        imgShufflePlayWay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no albums, getData(0) would throw IndexOutOfBoundsException, so the tap is
                // ignored.
                if (mAdapter.getItemCount() == 0) {
                    return;
                }
                CategoryChains.getInstance(getContext()).add(getContext().getString(R.string.skey_37));
                // Shuffle always starts from the first album in the list; the "play_way" extra set
                // to "shuffle" is what marks this as a shuffle request.
                ReplyDataAlbums.ItemData data = mAdapter.getData(0);
                Intent intent = new Intent(getContext(), TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.album.songs");
                intent.putExtra("play_way", "shuffle");
                ((BaseActivity) getContext()).goPage(intent);
                EventBus.getDefault().postSticky(data);
            }
        });
    }

    /**
     * Builds a fresh popup for each tap; its favorites toggle starts from the local album cache
     * and its change calls the Tidal add or delete endpoint.
     */
    void showPopupMenu(final View anchor, final ReplyDataAlbums.ItemData itemData) {
        final View popup_menu = View.inflate(getContext(), R.layout.popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(popup_menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        // A background drawable is set (fully transparent, color 0) because PopupWindow needs one
        // for outside touches to dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // The popup is shifted left by menu_icon_height and up by the anchor's height, so it opens
        // over the menu button instead of below it.
        float offset_x = getResources().getDimension(R.dimen.menu_icon_height);
        int offset_x2 = (int) -offset_x;
        popupWindow.showAsDropDown(anchor, offset_x2, -anchor.getHeight());

        final ToggleButton iconFav = (ToggleButton) popup_menu.findViewById(R.id.iconFavorites);
        final ToggleButton iconAddPlaylist = (ToggleButton) popup_menu.findViewById(R.id.iconAddPlaylist);

        boolean containAlbum = MyMusicDataObject.getInstance(getContext()).containAlbum(itemData.getId());
        // The initial state is set before the listener is attached, so this setChecked does not
        // trigger an add or delete call.
        iconFav.setChecked(containAlbum);

        iconFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The popup closes on any toggle change, before the network call, so the result is
                // reported by Snackbar on the anchor instead of in the popup.
                popupWindow.dismiss();

                if (MyApp.memberData == null) {
                    // The listener is detached before unchecking, otherwise setChecked(false)
                    // would re-enter this method with isChecked false.
                    iconFav.setOnCheckedChangeListener(null);
                    iconFav.setChecked(false);
                    TidalLoginAlertDialog.createDialog(getContext()).showAlertDialog();
                    return;
                }

                // Checked means add to favorites, unchecked means delete; the local cache is
                // updated only in onSuccess, so a failed call leaves it unchanged.
                if (isChecked) {
                    CloudApi.getInstance(getContext()).callAddFavoritesAlbum(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), itemData.getId(), new TidalFavoritesAddDeleteListener() {
                        @Override
                        public void onSuccess(ReplyDataBase replyData) {
                            // The callback is not assumed to run on the UI thread, so every
                            // Snackbar is posted through runOnUiThread; duration 0 is
                            // Snackbar.LENGTH_LONG.
                            MyMusicDataObject.getInstance(getContext()).addAlbum(itemData.getId());
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(anchor, R.string.skey_55, 0).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(final ReplyDataBase replyData) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(anchor, replyData.toString(), 0).show();
                                }
                            });
                        }

                        @Override
                        public void onError(final String err) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(anchor, err.toString(), 0).show();
                                }
                            });
                        }
                    });
                } else {
                    CloudApi.getInstance(getContext()).callDelFavoritesAlbum(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), itemData.getId(), new TidalFavoritesAddDeleteListener() {
                        @Override
                        public void onSuccess(ReplyDataBase replyData) {
                            // Mirrors the deletion in the local cache, which decides the toggle's
                            // starting state the next time this popup is built.
                            MyMusicDataObject.getInstance(getContext()).removeAlbum(itemData.getId());
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(anchor, R.string.skey_56, 0).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(final ReplyDataBase replyData) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(anchor, replyData.toString(), 0).show();
                                }
                            });
                        }

                        @Override
                        public void onError(final String err) {
                            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(anchor, err.toString(), 0).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Stores the artist, empties the album list and resets the header; the album count (info4)
     * stays blank until updateArtistAlbums supplies it.
     */
    public void updateArtistInfo(ReplyDataArtists.ItemData artist) {
        this.artist = artist;
        mAdapter.clearAllData();
        String cover_url = artist.getPicture();
        // With a null or empty picture the left image is cleared.
        if (cover_url != null && cover_url.equals("") == false) {
            // The stored picture value goes through TidalUtil.convertCoverUrl with size 320 to get
            // the URL that Glide loads.
            loadCover(cover_url, 320);
        } else {
            Glide.with(getContext()).load((String) null).into(musicInfo.getLeftImg());
        }
        musicInfo.setInfo2(artist.getName());
        musicInfo.setInfo3("");
        musicInfo.setInfo4("");
    }

    public void updateArtistAlbums(List<ReplyDataAlbums.ItemData> albums) {
        // The count comes from this batch alone, e.g. 12 albums give "12 " plus the albums label,
        // while the list below is appended to, so this is meant to be called once after
        // updateArtistInfo.
        musicInfo.setInfo4(albums.size() + " " + getResources().getString(R.string.skey_37));
        for (ReplyDataAlbums.ItemData ItemData : albums) {
            // Each addArtistAlbum calls notifyDataSetChanged, so the list is fully rebound once
            // per album.
            mAdapter.addArtistAlbum(ItemData);
        }
    }

    void loadCover(String cover_url, int size) {
        String url = TidalUtil.convertCoverUrl(cover_url, size);
        Glide.with(getContext())
                .load(url)
                .into(musicInfo.getLeftImg());
    }

    /**
     * Replaces the listener set in init, which drops the built-in navigation and favorites popup.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    public void hidePlayWay() {
        tvPlayWay.setVisibility(GONE);
        imgShufflePlayWay.setVisibility(GONE);
    }

    /**
     * Holds albums in insertion order; each row shows its 1-based position, the album title and
     * the album artist's name.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<ReplyDataAlbums.ItemData> mMusicDatas;
        private OnItemClickListener clickListener;
        private Context mContext;


        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<ReplyDataAlbums.ItemData>();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_song_tidal, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The number is the row position plus one, e.g. position 0 shows "1".
            holder.title.setText(MessageFormat.format("{0}", position + 1));
            holder.title2.setText(mMusicDatas.get(position).getTitle());
            ReplyDataAlbums.ItemData data = mMusicDatas.get(position);
            holder.title3.setText(data.getArtist().getName());
        }


        @Override
        public int getItemCount() {
            return (mMusicDatas == null) ? 0 : mMusicDatas.size();
        }


        public interface OnItemClickListener {
            public void onClick(View v, int position);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }


        public void addArtistAlbum(ReplyDataAlbums.ItemData data) {

            mMusicDatas.add(data);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so changes made through it bypass notifyDataSetChanged.
         */
        public List<ReplyDataAlbums.ItemData> getMusicDatas() {
            return mMusicDatas;
        }


        public ReplyDataAlbums.ItemData getData(int position) {
            return mMusicDatas.get(position);
        }


        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an id does not follow an album when the list
            // changes.
            return position;
        }


        /**
         * The same handler is set on the whole row and on trackMenu, so the listener receives
         * whichever view was tapped.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final TextView title3;
            public final TextView title4;
            private final Button trackMenu;


            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                title3 = (TextView) view.findViewById(R.id.title3);
                title4 = (TextView) view.findViewById(R.id.title4);
                trackMenu = (Button) view.findViewById(R.id.trackMenu);

                trackMenu.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // getAdapterPosition() is RecyclerView.NO_POSITION (-1) if the row was removed
                    // before layout. Such taps are ignored.
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }
    }
}
