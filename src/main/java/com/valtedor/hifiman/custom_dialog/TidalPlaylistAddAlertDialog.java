/*
 * Shows a dialog listing the signed-in user's cloud playlists, so that a given list of tracks can
 * be added to one of them or to a new playlist created from a popup. showAlertDialog stores the
 * tracks and the anchor view, then shows and sizes the dialog. It then calls initView, which binds
 * the views, attaches the adapter and starts the playlist fetch, and initListener, which wires the
 * create action. Picking a row dismisses the dialog and chains three cloud calls: playlist info,
 * for its eTag; the playlist's current tracks; and the add request. Every outcome that reports
 * back does so by posting a Snackbar event on EventBus against the stored view.
 */
package com.valtedor.hifiman.custom_dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalMyPlaylistTrackListener;
import com.valtedor.tidalcloudapi.TidalPlaylistItemDataListener;
import com.valtedor.tidalcloudapi.TidalPlaylistsListener;
import com.valtedor.tidalcloudapi.TidalTracksListener;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylistItemData;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves one dialog: showAlertDialog must run before any click handler fires, because
 * those handlers read alertDialog, tracks and mView, which are set there.
 */
public class TidalPlaylistAddAlertDialog {
    private final Context context;
    private AlertDialog alertDialog;

    private Window window;

    /**
     * These annotated fields are also assigned directly with findViewById in initView, so they are
     * filled even when the generated binding class is never invoked.
     */
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.playlistListView)
    RecyclerView playlistListView;

    @BindView(R.id.tvCreatePlaylist)
    TextView tvCreatePlaylist;

    private View mView;

    private MyAdapter mAdapter;

    /**
     * The tracks to add, replaced on each showAlertDialog call and read later inside asynchronous
     * callbacks, so they are used as they stand when the reply arrives.
     */
    private List<ReplyDataTracks.ItemData> tracks;

    public TidalPlaylistAddAlertDialog(Context context) {
        this.context = context;
    }

    public static TidalPlaylistAddAlertDialog createDialog(Context context) {
        return new TidalPlaylistAddAlertDialog(context);
    }

    /**
     * show() runs before the window is configured so that the dialog's own layout is installed
     * first; window.setContentView then replaces it, where content set before creation would be
     * overwritten.
     */
    public void showAlertDialog(View view, List<ReplyDataTracks.ItemData> tracks) {
        this.tracks = tracks;
        this.mView = view;
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.myDialog))
                .create();
        alertDialog.show();

        double width = context.getResources().getDisplayMetrics().widthPixels;
        double height = context.getResources().getDisplayMetrics().heightPixels;

        window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rect_corner_black);
        View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_tidal_playlist_add, null, false);
        window.setContentView(textEntryView);
        // Sizes the window from the display, e.g. on a 1080x1920 screen it becomes 864x1152
        // pixels.
        window.setLayout((int) (width * 0.8), (int) (height * 0.6));
        initView();
        initListener();
    }

    private void initView() {
        // Views are looked up on the window because the inflated layout was set as the window's
        // content, not passed to the builder.
        title = window.findViewById(R.id.title);
        tvCreatePlaylist = window.findViewById(R.id.tvCreatePlaylist);
        playlistListView = window.findViewById(R.id.playlistListView);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);

        playlistListView.setLayoutManager(gridLayoutManager);
        mAdapter = new MyAdapter(context);
        playlistListView.setAdapter(mAdapter);
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The dialog closes at once; the callbacks below still use context and mView after
                // dismissal, so those must outlive the dialog.
                alertDialog.dismiss();
                final ReplyDataPlaylists.ItemData data = mAdapter.getData(position);
                // Playlist info is fetched first only to obtain its eTag, which the add call below
                // requires.
                CloudApi.getInstance(context).callGetMyPlaylistInfo(data.getUuid(), new TidalPlaylistItemDataListener() {
                    @Override
                    public void onSuccess(ReplyDataPlaylistItemData replyDataPlaylistItemData) {
                        CloudApi.getInstance(context).callPlaylistTracks(data.getUuid(), 999, new TidalTracksListener() {
                            @Override
                            public void onSuccess(ReplyDataTracks replyDataTracksOfAlbum) {
                                // Only add tracks that are not already in the playlist
                                String trackIds = "";
                                // Builds a comma-separated id list, skipping tracks for which
                                // TidalUtil.contain finds a match among the playlist's items, e.g.
                                // ids 11, 22, 33 with 22 present give "11,33"; the comma is added
                                // before each id after the first, so no trailing comma appears.
                                for (int i = 0; i < tracks.size(); i++) {
                                    if (!TidalUtil.contain(replyDataTracksOfAlbum.getItems(), tracks.get(i))) {
                                        if (!trackIds.isEmpty()) {
                                            trackIds = trackIds + ",";
                                        }
                                        trackIds = trackIds + tracks.get(i).getId();
                                    }
                                }
                                Logger.d("trackIds = " + trackIds);
                                // Sends the filtered ids with the playlist uuid and the eTag from
                                // the info reply; if every track was already present, trackIds is
                                // the empty string.
                                CloudApi.getInstance(context).callAddMyPlaylistTrack(MyApp.memberData.getSessionId(), data.getUuid(), trackIds, 0, replyDataPlaylistItemData.geteTag(), new TidalMyPlaylistTrackListener() {
                                    @Override
                                    public void onSuccess(ReplyDataBase replyDataBase) {
                                        EventBus.getDefault().post(new Event.Snackbar(mView, context.getResources().getString(R.string.skey_57)));
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        EventBus.getDefault().post(new Event.Snackbar(mView, errorMsg));
                                    }
                                });
                            }

                            @Override
                            public void onFail(ReplyDataTracks replyDataTracksOfAlbum) {
                                EventBus.getDefault().post(new Event.Snackbar(mView, replyDataTracksOfAlbum.getUserMessage()));
                            }

                            @Override
                            public void onError(String errorMsg) {
                                EventBus.getDefault().post(new Event.Snackbar(mView, errorMsg));
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        EventBus.getDefault().post(new Event.Snackbar(mView, errorMsg));
                    }
                });
            }
        });

        // Fills the list asynchronously; the dialog appears empty until this returns.
        CloudApi.getInstance(context).callGetMyPlaylists(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), 0, 999, new TidalPlaylistsListener() {
            @Override
            public void onSuccess(ReplyDataPlaylists replyDataPlaylists) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (ReplyDataPlaylists.ItemData data : replyDataPlaylists.getItems()) {
                            mAdapter.addData(data);
                        }
                    }
                });
            }

            // onError and onFail do nothing here, so the list simply stays empty and no message is
            // posted.
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onFail(ReplyDataPlaylists replyDataPlaylists) {

            }
        });
    }

    private void initListener() {
        tvCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the create label's window; its position comes from
                // Gravity.CENTER, not from the label.
                showPopupMenu(tvCreatePlaylist);
            }
        });
    }

    private void showPopupMenu(View view) {
        View contentView = View.inflate(context, R.layout.popup_create_playlist, null);
        // A full-screen, focusable popup is used so that its EditText fields can take focus and
        // raise the soft keyboard, which INPUT_METHOD_NEEDED requests.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable lets the layout beneath show through and lets outside
        // touches and back dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        EditText title = contentView.findViewById(R.id.title);
        EditText description = contentView.findViewById(R.id.description);

        Button btnCreate = contentView.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the popup and the dialog close before the request is sent, so no other
                // action can follow this one.
                popupWindow.dismiss();
                alertDialog.dismiss();
                CloudApi.getInstance(context).callCreateMyPlaylist(MyApp.memberData.getSessionId(), MyApp.memberData.getUserId(), title.getText().toString(), description.getText().toString(), new TidalPlaylistItemDataListener() {
                    @Override
                    public void onSuccess(ReplyDataPlaylistItemData replyDataPlaylistItemData) {
                        // Joins every track id with no duplicate check, since the playlist was
                        // just created, e.g. ids 11, 22, 33 give "11,22,33"; an empty track list
                        // gives "".
                        String trackIds = "";
                        for (int i = 0; i < tracks.size(); i++) {
                            trackIds = trackIds + tracks.get(i).getId();
                            if (i < tracks.size() - 1) {
                                trackIds = trackIds + ",";
                            }
                        }
                        // Uses the uuid and eTag from the create reply, so no separate info call
                        // is needed for the new playlist.
                        CloudApi.getInstance(context).callAddMyPlaylistTrack(MyApp.memberData.getSessionId(), replyDataPlaylistItemData.getUuid(), trackIds, 0, replyDataPlaylistItemData.geteTag(), new TidalMyPlaylistTrackListener() {
                            @Override
                            public void onSuccess(ReplyDataBase replyDataBase) {
                                EventBus.getDefault().post(new Event.Snackbar(mView, context.getResources().getString(R.string.skey_57)));
                            }

                            @Override
                            public void onError(String errorMsg) {
                                EventBus.getDefault().post(new Event.Snackbar(mView, errorMsg));
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        EventBus.getDefault().post(new Event.Snackbar(mView, errorMsg));
                    }
                });
            }
        });
    }


    /**
     * Holds the fetched playlist rows in arrival order and reports row clicks by adapter position;
     * getData then maps a position back to the playlist item.
     */
    private static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<ReplyDataPlaylists.ItemData> mMusicDatas;
        private Context mContext;
        private OnItemClickListener clickListener;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
            mMusicDatas = new ArrayList<>();
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_title_tidal, parent, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            ReplyDataPlaylists.ItemData item = mMusicDatas.get(position);
            holder.title.setText(item.getTitle());
        }


        @Override
        public int getItemCount() {
            // The null check matters because setMusicDatas can install a null list.
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Each item triggers a full notifyDataSetChanged, so loading n playlists redraws the list
         * n times.
         */
        public void addData(ReplyDataPlaylists.ItemData data) {
            mMusicDatas.add(data);
            notifyDataSetChanged();
        }

        public List<ReplyDataPlaylists.ItemData> getMusicDatas() {
            return mMusicDatas;
        }

        public void setMusicDatas(List<ReplyDataPlaylists.ItemData> musicDatas) {
            // Replaces the backing list without notifying, so the view shows the new data only
            // after the next notify call.
            mMusicDatas = musicDatas;
        }

        public ReplyDataPlaylists.ItemData getData(int position) {
            return mMusicDatas.get(position);
        }


        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        /**
         * Ids equal positions; hasStableIds is not enabled, so RecyclerView does not rely on them.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView title;

            public ViewHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION occurs when the row is being removed or the layout is pending; the
                // guard keeps getData from being called with -1.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}
