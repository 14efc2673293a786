/*
 * Shows one playlist, MyApp.playlist, for creating or editing, and lets the user rename it, remove
 * songs and add songs picked in four dialogs. onCreate builds the list and its delete handler, and
 * onResume fills the list and, only on its first pass, builds the dialogs in a step run 100 ms
 * later on the UI thread. finishAddSongDialog takes the songs checked in MyApp.musicList, adds
 * them to the playlist in memory and records them in playlist_added_songs, which saveSongs inserts
 * only when Save is pressed. Removals of stored songs and names set in the rename dialog reach the
 * database at once. The intent action decides where Save and Back lead, and Back on an added
 * playlist deletes its row.
 */
package com.valtedor.hifiman.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_dialog.AlbumDialog;
import com.valtedor.hifiman.custom_dialog.ArtistDialog;
import com.valtedor.hifiman.custom_dialog.MusicCategoryDialog;
import com.valtedor.hifiman.custom_dialog.SongsAllDialog;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.MusicEditableInfoPanel;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.db.greeddao_gen.SongDataDao;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddEditActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.musicInfo)
    MusicEditableInfoPanel musicInfo;
    @BindView(R.id.playlist_btn_edit_list)
    ImageView playlistBtnEditList;
    @BindView(R.id.playlist_detail_list)
    RecyclerView playlistDetailList;

    public static AlbumData album;
    public static ArtistData artist;
    /**
     * Same object as MyApp.playlist when onCreate runs; the delete and rename handlers work on
     * this reference, while Save and finishAddSongDialog read MyApp.playlist anew.
     */
    private PlaylistData playlist;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerView miniPlayerView;
    @BindView(R.id.imgPlayWay)
    ImageView imgPlayWay;
    @BindView(R.id.tvPlayWay)
    TextView tvPlayWay;

    /**
     * Its list mirrors the playlist's song list in the same order, since updatePlaylist rebuilds
     * it from that list; the delete handler relies on this to use one position for both.
     */
    private MyAdapter mAdapter;
    /**
     * Empty until onResume's first delayed pass, which adds the dialogs in the order of the
     * PLAYLIST_ADD_SONG_DIALOG_ constants, so those constants index it.
     */
    private List<Dialog> dialogs = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI thread
     * even when posted from the worker thread in onResume.
     */
    private Handler handler = new Handler();
    /**
     * 0 before onCreate, 1 after it, 2 once the dialogs exist; only the value 1 builds them, so a
     * later onResume does not add a second set.
     */
    private int check_isback = 0;
    /**
     * Indexes into dialogs; as onResume builds it, entries exist for 0 to 3 only.
     */
    public static final int PLAYLIST_ADD_SONG_DIALOG_CATEGORY = 0x00;
    public static final int PLAYLIST_ADD_SONG_DIALOG_ALL_SONG = 0x01;
    public static final int PLAYLIST_ADD_SONG_DIALOG_ALBUM = 0x02;
    public static final int PLAYLIST_ADD_SONG_DIALOG_ARTIST = 0x03;
    public static final int PLAYLIST_ADD_SONG_DIALOG_AlBUM_SONGS = 0x04;
    /**
     * Intent actions compared in Save, onBackPressed and onResume; any other action leaves Save
     * and Back with no page to open.
     */
    public static final String ACTION_PLAYLIST_ADD = "com.valtedor.hifiman.playlist.add";
    public static final String ACTION_PLAYLIST_EDIT = "com.valtedor.hifiman.playlist.edit";

    /**
     * Songs picked in this session that have no database row yet, or null when none were picked;
     * written by finishAddSongDialog, shrunk by the delete handler and inserted by saveSongs on
     * Save.
     */
    private static ArrayList<SongData> playlist_added_songs;

    /**
     * Each of these four overrides only forwards to the mini player.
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
        setContentView(R.layout.activity_playlist_add_edit);
        ButterKnife.bind(this);
        // Static, so it is cleared here to keep songs picked on an earlier visit from being
        // inserted by this screen's Save.
        playlist_added_songs = null;
        playlist = MyApp.playlist;
        DbManager.getInstance(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        playlistDetailList.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(this.getApplicationContext());
        playlistDetailList.setAdapter(mAdapter);
        // Taps on a row do nothing; only long presses and the row's delete button act.
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
            }
        });
        // Also reached from each row's delete button, which passes its position here.
        mAdapter.setLongClickListener(new PlaylistActivity.MyAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, final int position) {
                new AlertDialog.Builder(PlaylistAddEditActivity.this)
                        .setMessage(R.string.playlist_confirm_del_message_song)
                        .setPositiveButton(
                                getString(R.string.public_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SongDataDao dao = DbManager.getSongDataDao();
                                        SongData del_song = mAdapter.getSong(position);
                                        // Songs picked in this session have no row yet, because
                                        // saveSongs inserts them only on Save; such a song is taken
                                        // off that list instead. Only songs already stored get a
                                        // database delete here.
                                        if (playlist_added_songs == null || playlist_added_songs.remove(del_song) == false)
                                            dao.delete(del_song);

                                        // The same position is valid in both lists because the
                                        // adapter mirrors the playlist's order; updatePlaylist
                                        // then rebuilds the rows and refreshes the song count and
                                        // minutes.
                                        playlist.removeSong(position);
                                        mAdapter.removeSong(position);
                                        mAdapter.notifyItemRemoved(position);
                                        updatePlaylist(playlist);
                                    }
                                })
                        .show();

                return true;
            }
        });

        initView();
        initListener();

        // Marks onCreate as done, so the first onResume pass builds the dialogs.
        check_isback += 1;
    }

    private void initView() {
        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.setRightText(getString(R.string.skey_42));
    }

    private void initListener() {
        playlistBtnEditList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAlertDialog();
            }
        });

        imgPlayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category dialog at index 0; this needs onResume's delayed pass to have
                // filled dialogs, as the list is empty before it.
                dialogs.get(PlaylistAddEditActivity.PLAYLIST_ADD_SONG_DIALOG_CATEGORY).show();
            }
        });

        //設置回上一頁按鈕
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistData playlist = MyApp.playlist;
                List<SongData> songDatas = MyApp.musicList;
                // Runs before savePlaylist; with no songs picked playlist_added_songs is null and
                // nothing is inserted.
                saveSongs(playlist, playlist_added_songs);
                // The name is read from the info panel, which updatePlaylist and the rename dialog
                // fill.
                playlist.setName(musicInfo.getInfo());
                savePlaylist(playlist);
                // The session's cached playlist keeps the inserted songs without their row ids, so
                // the next page reads it afresh.
                DbManager.getDaoSession(PlaylistAddEditActivity.this);
                MyApp.playlist = DbManager.getPlaylistDataDao().load(playlist.getPlaylistId());

                String action = getIntent().getAction();
                // Add leads to the list of all playlists, edit back to this playlist's detail
                // page.
                if (action.equals(ACTION_PLAYLIST_ADD)) {
                    goPage(PlaylistActivity.class);
                } else if (action.equals(ACTION_PLAYLIST_EDIT)) {
                    goPage(PlaylistDetailActivity.class);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The base call comes first; the steps below then run for this screen's action.
        super.onBackPressed();
        String action = getIntent().getAction();
        // Leaving an added playlist by Back deletes its row, so only Save keeps a new playlist,
        // and songs picked here were never inserted. Removals already made by the delete handler
        // are not undone on either path.
        if (action.equals(ACTION_PLAYLIST_ADD)) {
            DbManager.getPlaylistDataDao().delete(MyApp.playlist);
            finish();
        } else if (action.equals(ACTION_PLAYLIST_EDIT)) {
            goPage(PlaylistDetailActivity.class);
            finish();
        }
    }

    /**
     * Asks for a new name; on OK the name goes to the playlist object, the info panel and its
     * database row at once, with no wait for Save. The dialog has no cancel button, and dismissing
     * it changes nothing.
     */
    private void createAlertDialog() {
        final View item = LayoutInflater.from(this).inflate(R.layout.custom_edit_playlist_name, null);

        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.input_playlist_name)
                .setView(item)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        EditText et = (EditText) item.findViewById(R.id.edittext);
                        playlist.setName(et.getText().toString());
                        updatePlaylist(playlist);

                        DbManager.getPlaylistDataDao().update(playlist);
                    }
                })
                .show();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays up until the delayed pass below dismisses it.
        final ProgressDialog progressDialog= ProgressDialog.show(this,null, getResources().getString(R.string.public_processing),true);
        // Blank titles and the placeholder panel show until the delayed pass fills the list.
        pageTitles.setTitleText("");
        pageTitles.setTitle2Text("");

        initPlaylist();

        pageTitles.setTitleText(getResources().getString(R.string.skey_64));
        // Shows the count of all playlists in MyApp.playlists, e.g. 3 gives "3 " followed by the
        // same string as the main title.
        pageTitles.setTitle2Text(MyApp.playlists.size()+" "+getResources().getString(R.string.skey_64));

        // The thread only posts; the runnable runs 100 ms later on the UI thread through handler,
        // so it may touch the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The four dialogs are added in the order of the index constants 0 to 3,
                        // which the imgPlayWay click relies on.
                        if (check_isback == 1) {
                            check_isback++;
                            MusicCategoryDialog categoryDialog = new MusicCategoryDialog(PlaylistAddEditActivity.this);
                            dialogs.add(categoryDialog);
                            SongsAllDialog songsAllDialog = new SongsAllDialog(PlaylistAddEditActivity.this);
                            dialogs.add(songsAllDialog);
                            AlbumDialog albumDialog = new AlbumDialog(PlaylistAddEditActivity.this);
                            dialogs.add(albumDialog);
                            ArtistDialog artistDialog = new ArtistDialog(PlaylistAddEditActivity.this);
                            dialogs.add(artistDialog);
                        }
                        String action = getIntent().getAction();

                        // Both actions show the same MyApp.playlist, so the list holds the
                        // in-memory songs, including picks not yet saved.
                        if (action.equals(ACTION_PLAYLIST_ADD)) {
                            updatePlaylist(MyApp.playlist);
                        } else if (action.equals(ACTION_PLAYLIST_EDIT))
                        {
                            updatePlaylist(MyApp.playlist);
                        }

                        // The mini player shows only while MusicPlay holds songs, and then its
                        // duration timer is started again after the release in onPause.
                        if(MusicPlay.getInstance(PlaylistAddEditActivity.this).hasSongs()) {
                            miniPlayerView.setVisibility(View.VISIBLE);
                            miniPlayerView.setMusicPlay(MusicPlay.getInstance(PlaylistAddEditActivity.this));
                            miniPlayerView.initCurrDurationTimer();
                        }else {
                            miniPlayerView.setVisibility(View.GONE);
                        }
                        progressDialog.dismiss();

                    }
                },100);
            }
        }).start();
    }


    /**
     * onPause, onStop and onDestroy each release the mini player, so a full teardown calls release
     * three times.
     */
    @Override
    protected void onPause() {
        miniPlayerView.release();
        super.onPause();
    }

    @Override
    protected void onStop() {
        miniPlayerView.release();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        miniPlayerView.release();
        super.onDestroy();
    }


    /**
     * Placeholder: the name "playlist" and zero songs and minutes, shown until updatePlaylist
     * runs.
     */
    private void initPlaylist() {
        mAdapter.clearAllData();
        musicInfo.setLeftImg(R.drawable.hifiman_database_playlist);
        musicInfo.setInfo("playlist");
        musicInfo.setInfo2("");
        musicInfo.setInfo3("0  "+getResources().getString(R.string.skey_36)+"   0 "+getResources().getString(R.string.public_mins));
        musicInfo.setInfo4("");
    }

    /**
     * Null data leaves the list and panel as they are. Otherwise the rows are rebuilt from data's
     * song list, and the minutes are the summed duration divided by 1000 and by 60 with integer
     * division, so songs of 200000, 250000 and 190000 give 640000, then 640, then 10.
     */
    private void updatePlaylist(PlaylistData data) {
        if (data != null) {
            mAdapter.clearAllData();
            mAdapter.addSongs(data.getSongList());
            musicInfo.setLeftImg(R.drawable.hifiman_database_playlist);
            musicInfo.setInfo(data.getName());
            musicInfo.setInfo2("");
            long duration = getTotalDuration(data.getSongList());
            musicInfo.setInfo3((data.getSongList().size())+" "+getResources().getString(R.string.skey_36)+" " + duration/1000/60+" "+getResources().getString(R.string.public_mins));
            musicInfo.setInfo4("");
        }
    }

    /**
     * Sums each song's duration as a long; an empty list gives 0.
     */
    long getTotalDuration(List<SongData> songDatas) {
        long totalDuration = 0;
        for (SongData data : songDatas) {
            totalDuration += data.getDuration();
        }
        return totalDuration;
    }

    /**
     * Closes every add-song dialog and copies the songs checked in MyApp.musicList into the
     * playlist. Songs whose URI is already in the playlist are skipped. Each call adds to
     * playlist_added_songs, started by the first call, and the check flags are cleared at the end.
     */
    public void finishAddSongDialog() {
        for (Dialog dialog : dialogs)
            dialog.dismiss();

        PlaylistData playlist = MyApp.playlist;
        List<SongData> songDatas = MyApp.musicList;
        // Created only on the first call, so picks from several rounds build up until Save or
        // until the screen is opened again.
        if (playlist_added_songs == null) playlist_added_songs = new ArrayList<SongData>();

        for (SongData data : songDatas) {

            if (data.getIsChecked()) {
                boolean contained = false;
                // A URI match with any song already in the playlist, stored or picked earlier,
                // skips the song; picking the same track twice adds it once.
                for (int i = 0; i < playlist.getSongList().size(); i++)
                {
                    //為了識別PlaylistDetailList有沒有這首歌 不能用SongList.contained(data)因為新增的data SongId是null
                    if (playlist.getSongList().get(i).getUri().equals(data.getUri()))
                    {
                        contained = true;
                    }

                }

                if(!contained) {
                    playlist.addSong(data);
                    // This row is replaced when updatePlaylist below rebuilds the rows from the
                    // playlist.
                    mAdapter.addSong(data);
                    playlist_added_songs.add(data);


                }
            }
        }
        updatePlaylist(playlist);
        // Clearing the flags on MyApp.musicList means the next call only sees songs checked after
        // this one.
        clearSongsChecked();
    }

    /**
     * Uses update, not insert, so the playlist row is taken to exist already.
     */
    private void savePlaylist(PlaylistData playlistData) {
        DbManager.getPlaylistDataDao().update(playlistData);
    }

    void saveSongs(PlaylistData playlist, List<SongData> songList) {
        // Null means no songs were picked this session.
        if (songList == null)
            return;

        playlist.getSongList();
        for (SongData data : songList) {
            SongDataDao songDataDao = DbManager.getSongDataDao();
            // Links each row to this playlist before the insert, with no row id left by another
            // insert of the shared object.
            data.setPlaylistId(playlist.getPlaylistId());
            data.setSongId(null);
            songDataDao.insert(data);
            // Any id set by the insert is cleared again, so the object, shared with
            // MyApp.musicList, carries no row id when it is picked for another playlist.
            data.setSongId(null);
        }
    }

    /**
     * Resets every check flag in MyApp.musicList; songs already unchecked are left alone.
     */
    public void clearSongsChecked() {
        for (SongData data : MyApp.musicList) {
            if (data.getIsChecked())
                data.setIsChecked(false);
        }
    }
    /**
     * Returns the live list, not a copy, so callers see the same dialogs this screen shows and
     * dismisses.
     */
    public List<Dialog> getDialogs() {
        return dialogs;
    }

    /**
     * Keeps its own list of the playlist's songs, filled by addSongs and addSong, and shows each
     * as its 1-based number and title, duration and a format line.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<SongData> mMusicDatas;
        /**
         * Given the application context by onCreate; passed to SongUtil on each bind.
         */
        private Context mContext;

        public MyAdapter(Context context)
        {
            mMusicDatas = new ArrayList<SongData>();
            mContext = context;
        }

        public void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        /**
         * Takes the long-press listener type declared in PlaylistActivity's adapter, not the one
         * declared below.
         */
        public void setLongClickListener(PlaylistActivity.MyAdapter.OnItemLongClickListener listener) {
            longClickListener = listener;
        }

        private OnItemClickListener clickListener;
        private PlaylistActivity.MyAdapter.OnItemLongClickListener longClickListener;

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_playlist_add, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Runs on every bind with the row's song, before its fields are read.
            SongUtil.setSongSpecialInfo(mContext,mMusicDatas.get(position));
            holder.title.setVisibility(View.GONE);
            // Row numbers start at 1: position 0 with title "Intro" shows "1 Intro".
            holder.title2.setText((position + 1) + " " + mMusicDatas.get(position).getTitle());

            String duration = SongUtil.FormateDuration(mMusicDatas.get(position).getDuration()) ;
            holder.title3.setText(duration);

            // Sample rate in kHz with at most one decimal: 44100 gives 44.1 and 96000 gives 96, so
            // 24 bits at 96000 reads "<format> 24bit/96KHz".
            float sampleRateKhz = ((float)mMusicDatas.get(position).getSampleRate())/1000;
            String strSampleKhz = new DecimalFormat("#.#").format(sampleRateKhz);
            int BPS = mMusicDatas.get(position).getBitPerSample() ;
            String strFormatBps = mMusicDatas.get(position).getMusicformat()+" "+BPS+"bit/"+strSampleKhz+"KHz" ;

            holder.title4.setText(strFormatBps);



            // Rates above 44100 are drawn blue, the rest grey; 48000 is blue, 44100 grey.
            if(mMusicDatas.get(position).getSampleRate()>44100) {
                holder.title4.setTextColor(0xff0000ff);
            } else {
                holder.title4.setTextColor(0xff888888);
            }
        }

        @Override
        public int getItemCount() {
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id follows the row slot, not the song.
            return position;
        }

        /**
         * Appends with no duplicate check, unlike addSong, and redraws all rows.
         */
        public void addSongs(List<SongData> songDatas)
        {
            for (SongData songData : songDatas) {
                mMusicDatas.add(songData);
            }

            notifyDataSetChanged();
        }

        public void addSong(SongData songData)
        {
            // A song the list already holds, by equals, is skipped; otherwise it is appended and
            // all rows redraw.
            if(mMusicDatas.contains(songData)) return;
            mMusicDatas.add(songData);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list.
         */
        public List<SongData> getmMusicDatas() {
            return mMusicDatas;
        }

        public SongData getSong(int position)
        {
            return mMusicDatas.get(position);
        }

        /**
         * Does not notify; the caller must call notifyItemRemoved, as the delete handler does.
         */
        public SongData removeSong(int position){
            return mMusicDatas.remove(position);
        }

        public void clearAllData()
        {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        /**
         * Looks up one row's views once and passes taps and long presses to the adapter's
         * listeners with the row's current position.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public final ImageView btnMove;
            public final TextView title;
            public final TextView title2;
            public final TextView title3;
            public final TextView title4;
            public final ImageView btnDel;

            public ViewHolder(View itemView) {
                super(itemView);
                btnMove = (ImageView) itemView.findViewById(R.id.btn_move);
                title = (TextView) itemView.findViewById(R.id.title);
                title2 = (TextView) itemView.findViewById(R.id.title2);
                title3 = (TextView) itemView.findViewById(R.id.title3);
                title4 = (TextView) itemView.findViewById(R.id.title4);
                btnDel = (ImageView) itemView.findViewById(R.id.btn_del);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                // The delete button fires the long-press listener, so it opens the same
                // confirmation as a long press.
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION, e.g. while a row is being removed, drops the event.
                        if (longClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                            longClickListener.onLongClick(view, getAdapterPosition());
                    }
                });

                // Returning false leaves touches on the move handle unconsumed.
                btnMove.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onClick(v, getAdapterPosition());
            }

            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set or the row has no position, so the long
                // press is not marked handled.
                if (longClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    return longClickListener.onLongClick(v, getAdapterPosition());
                else
                    return false;
            }
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        public interface OnItemLongClickListener {
            boolean onLongClick(View view, int position);
        }
    }

}
