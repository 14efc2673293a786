/*
 * Lists every stored playlist, reloaded from the database on each onResume. Tapping a row puts the
 * adapter's list and the chosen playlist into the static fields MyApp.playlists and MyApp.playlist
 * before opening the detail page. A long press asks to delete the playlist, and the new-playlist
 * icon inserts a row before opening the add/edit page. On a resume where MyApp.musicList is still
 * null, a music scan runs on a background thread behind a progress dialog. The mini player is
 * shown only while MusicPlay has songs and is released again in onPause and onStop.
 */
package com.valtedor.hifiman.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.db.greeddao_gen.PlaylistDataDao;
import com.valtedor.hifiman.db.greeddao_gen.SongDataDao;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlaylistActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.playlist_title)
    TextView playlistTitle;
    @BindView(R.id.playlist_new)
    ImageView playlistNew;
    @BindView(R.id.playlist_list)
    RecyclerView playlistList;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerView miniPlayerView;

    /**
     * The callback below allows left/right swipes only and toggles each row's delete icon while a
     * row is active.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * getmData returns this adapter's own list object. MyApp.playlists therefore points at the
     * same list that onResume clears and refills.
     */
    private MyAdapter mAdapter;
    /**
     * Holds the running music scan, so onResume does not start a second one and onDestroy can
     * cancel it.
     */
    private Subscription importSubscription;

    /**
     * Media-button hooks from BaseActivity; each one forwards straight to the mini player call
     * shown in its body.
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
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);

        // Called for its side effect only, ahead of the static DAO getters that the listeners
        // below use.
        DbManager.getInstance(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        playlistList.setLayoutManager(layoutManager);

        mAdapter = new MyAdapter(this);
        playlistList.setAdapter(mAdapter);

        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The next page receives no arguments; the selection travels through these MyApp
                // static fields instead.
                MyApp.playlists = mAdapter.getmData();
                MyApp.playlist = mAdapter.getPlaylist(position);
                // The result is discarded; the call is made only for its effect on the entity
                // before the page changes.
                MyApp.playlist.getSongList();
                goPage(PlaylistDetailActivity.class);
            }
        });

        // Returning true consumes the long press, so the same gesture does not also fire the click
        // listener.
        mAdapter.setLongClickListener(new MyAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // ask before deleting the playlist
                new AlertDialog.Builder(PlaylistActivity.this).setTitle("")
                        .setMessage(R.string.playlist_confirm_del_message)
                        .setPositiveButton(R.string.public_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The entity is read at position before removePlaylist runs,
                                // because removal shifts every later index down by one. For
                                // example, deleting row 1 of [A, B, C] must delete B, not C.
                                DbManager.getPlaylistDataDao().delete(mAdapter.getPlaylist(position));
                                mAdapter.removePlaylist(position);
                                mAdapter.notifyItemRemoved(position);
                            }
                        }).show();
                return true;
            }
        });

        initView();
        initListener();

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {//实例化ItemTouchHelper对象,重写父类方法
            //step 1. Get a swipe direction and a drag direction for a given view holder
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag flags are 0 and swipe flags are LEFT|RIGHT, so rows can be swiped sideways
                // but never reordered by dragging.
                int flag = makeMovementFlags(
                        0,//拖拽flag
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);//滑动flag

                return flag;
            }

            //step 2. The user attempts to drag or swipe a view and the View may be moved accordingly.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                viewHolder.getAdapterPosition();
            }

            //long touch
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any non-idle state, whether swipe or drag, reveals the row's delete icon.
                // clearView hides it again when the gesture ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    MyAdapter.ViewHolder mViewHolder = (MyAdapter.ViewHolder) viewHolder;
                    mViewHolder.imgDel.setVisibility(View.VISIBLE);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            //release the long touch
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the row background to transparent (color 0) after the gesture.
                viewHolder.itemView.setBackgroundColor(0);
                MyAdapter.ViewHolder mViewHolder = (MyAdapter.ViewHolder) viewHolder;
                mViewHolder.imgDel.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        toolbar.setLeftIcon(R.drawable.button_back);
    }

    private void initListener() {
        // Inserts a row named "playlist" and reloads it by the returned rowid, so MyApp.playlist
        // holds the stored entity, including its database key. The adapter is not updated here;
        // the new row appears when this page resumes and reloads from the database.
        playlistNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistDataDao playlistDataDao = DbManager.getPlaylistDataDao();
                PlaylistData addData = new PlaylistData();
                addData.setName("playlist");
                long rowid = playlistDataDao.insert(addData);

                addData = playlistDataDao.loadByRowId(rowid);
                MyApp.playlists = mAdapter.getmData();
                MyApp.playlist = addData;
                goPage(PlaylistAddEditActivity.class, "com.valtedor.hifiman.playlist.add");
            }
        });
        // The toolbar back icon takes the same route as the hardware back key.
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(SearchActivity.class);
            }
        });
    }

    /**
     * Besides the default back handling, this opens MusicCategoryActivity and finishes this page.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goPage(MusicCategoryActivity.class);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Rebuilding the list on every resume means renames, additions and deletions made on other
     * pages show up on return. Each resume yields freshly loaded entities.
     */
    @Override
    protected void onResume() {
        super.onResume();

        pageTitles.setTitleText("");
        pageTitles.setTitle2Text("");

        // importSongs only starts an asynchronous scan, so the list reload below does not wait for
        // it.
        importSongs();
        mAdapter.clearAllData();
        DbManager.getInstance(this);
        DbManager.getDaoSession(this);
        PlaylistDataDao playlistDataDao = DbManager.getPlaylistDataDao();
        DbManager.getSongDataDao();

        // Every stored playlist is added one by one. With N playlists, addPlaylist triggers N
        // full-refresh notifications.
        List<PlaylistData> datas = playlistDataDao.loadAll();
        for (PlaylistData data : datas) {
            mAdapter.addPlaylist(data);
        }
        updateInfoField(mAdapter.getmData());

        // The mini player is bound and its duration timer started only when there is something to
        // play. Because onPause releases it, every resume starts the timer anew.
        if (MusicPlay.getInstance(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstance(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // release runs here and again in onStop, so on the usual pause-then-stop path it is called
        // twice.
        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    @Override
    protected void onDestroy() {
        // If the page is destroyed mid-scan, the result is dropped and MyApp.musicList stays null.
        // The next onResume of this page will then start a fresh scan.
        if (importSubscription != null) {
            importSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void genTestPlaylistData() {

        DbManager.getInstance(this);
        PlaylistDataDao playlistDataDao = DbManager.getPlaylistDataDao();
        SongDataDao songDataDao = DbManager.getSongDataDao();

        List<PlaylistData> datas = mAdapter.getmData();
        for (PlaylistData data : datas) {
            playlistDataDao.insert(data);

            List<SongData> songDatas = data.getSongList();
            for (SongData songData : songDatas) {
                songData.setPlaylistId(data.getPlaylistId());
                songDataDao.insert(songData);
            }
        }
    }

    /**
     * A scan starts only when no music list exists and no earlier scan is still subscribed. On the
     * first resume both hold, so the scan starts. A resume during the scan sees a live
     * subscription and skips. After completion the subscription reports unsubscribed, but
     * MyApp.musicList is now set, so there is no rescan.
     */
    private void importSongs() {
        if (MyApp.musicList == null && (importSubscription == null || importSubscription.isUnsubscribed())) {
            // The indeterminate dialog stays up until the result arrives on the main thread and is
            // dismissed there.
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, "Loading…", true);
            Observable<List<SongData>> mObservable = Observable.create(new Observable.OnSubscribe<List<SongData>>() {
                @Override
                public void call(Subscriber<? super List<SongData>> subscriber) {
                    // Runs on the io scheduler; MyApp.musicList is assigned on the main thread.
                    List<SongData> musicList = SongUtil.scanMusic(PlaylistActivity.this.getApplicationContext());
                    // Exactly one list is emitted, then the stream completes.
                    subscriber.onNext(musicList);
                    subscriber.onCompleted();
                }

            });
            // subscribeOn moves the scan onto the io scheduler. observeOn brings the result back
            // to the main thread, where the dialog can be touched.
            importSubscription = mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SongData>>() {
                        @Override
                        public void call(List<SongData> s) {
                            MyApp.musicList = s;
                            progressDialog.dismiss();
                        }

                    });
        }
    }

    /**
     * Both titles use the skey_64 string. The second is prefixed with the adapter's row count, so
     * 3 playlists gives "3 " followed by that string.
     */
    void updateInfoField(List<PlaylistData> playlistData) {
        pageTitles.setTitleText(getResources().getString(R.string.skey_64));
        pageTitles.setTitle2Text(mAdapter.getItemCount() + " " + getResources().getString(R.string.skey_64));
    }

    /**
     * Holds the displayed playlists in its own list. The Context is kept only to read string
     * resources while binding rows.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<PlaylistData> mData = new ArrayList<>();
        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
            ViewHolder holder = new ViewHolder(mView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(mData.get(position).getName());
            // Song count per playlist; for example, 5 songs gives "5 " followed by skey_36.
            holder.title2.setText(mData.get(position).getSongList().size() + " " + mContext.getResources().getString(R.string.skey_36));
        }

        @Override
        public int getItemCount() {
            // mData can be null only after setmData(null).
            if (mData != null) {
                return mData.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal the current position, so a row's id changes whenever rows before it are
            // removed.
            return position;
        }

        /**
         * A non-static inner class, so each holder reads the adapter's current listener fields at
         * tap time. Each holder listens to its own row for both clicks and long clicks.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public final TextView title;
            public final TextView title2;
            public final ImageView imgDel;


            public ViewHolder(View mView) {
                super(mView);
                imgDel = (ImageView) mView.findViewById(R.id.imgDel);
                title = (TextView) mView.findViewById(R.id.title);
                title2 = (TextView) mView.findViewById(R.id.title2);

                mView.setOnClickListener(this);
                mView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION is skipped so taps on a row that is being removed, or not yet laid
                // out, are ignored.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) clickListener.onClick(v, getAdapterPosition());
            }

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    return longClickListener.onLongClick(v, getAdapterPosition());
                // With no listener the long press is not consumed.
                return false;
            }
        }

        public void setClickListener(OnItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        public void setLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public interface OnItemClickListener {
            void onClick(View v, int position);
        }

        public interface OnItemLongClickListener {
            boolean onLongClick(View v, int position);
        }

        public void addPlaylist(PlaylistData data) {
            mData.add(data);
            // Notifies a full refresh on each single add.
            notifyDataSetChanged();
        }

        public PlaylistData getPlaylist(int pos) {
            return mData.get(pos);
        }


        public List<PlaylistData> getmData() {
            return mData;
        }

        /**
         * Swaps the list reference with no notify call.
         */
        public void setmData(List<PlaylistData> mData) {
            this.mData = mData;
        }

        public void clearAllData() {
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * Sends no notification; the caller issues notifyItemRemoved, as the delete dialog does.
         */
        public PlaylistData removePlaylist(int pos) {
            return mData.remove(pos);
        }
    }
}
