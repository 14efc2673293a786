/*
 * Runs the phone-music home screen. It shows four category panels (playlists, albums, artists,
 * songs) with counts, a toolbar leading to settings and search, and buttons that pause local
 * playback and open the Tidal or Spotify screens. It also shows a mini player whenever MusicPlay
 * holds songs. On a resume with no shared song list, it scans the device on an io thread behind a
 * progress dialog, stores the result in MyApp.musicList and fills the counts; later resumes reuse
 * that list. A nested broadcast receiver keeps call state in default shared preferences, pausing
 * the phone or Tidal player when a call rings and resuming it when the call ends. Media-control
 * hooks are passed on to the mini player, and destroying the screen ends the whole process.
 */
package com.valtedor.hifiman.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpoitufyMusicCategoryActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryActivity;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.MusicPickPanel;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MusicCategoryActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.pageTitles) PageTitles pageTitles;
    @BindView(R.id.music_pick_panel_playlist) MusicPickPanel musicPickPanelPlaylist;
    @BindView(R.id.music_pick_panel_album) MusicPickPanel musicPickPanelAlbum;
    @BindView(R.id.music_pick_panel_artist) MusicPickPanel musicPickPanelArtist;
    @BindView(R.id.music_pick_panel_songs) MusicPickPanel musicPickPanelSongs;
    @BindView(R.id.pageContent) RelativeLayout pageContent;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.miniPlayerView) MiniPlayerView miniPlayerView;
    @BindView(R.id.btnMusicSourcePhone) Button btnMusicSourcePhone;
    @BindView(R.id.btnMusicSourceTidal) Button btnMusicSourceTidal;
    @BindView(R.id.btnMusicSourceSpotify) Button btnMusicSourceSpotify;
    //控制首頁面退出
    private boolean exit = false;
    /**
     * Handle of the last device scan; onResume checks whether it is still subscribed so a scan in
     * flight is not started a second time.
     */
    private Subscription importSubscription;


    /**
     * The play, pause and track-change hooks from BaseActivity all act through the mini player:
     * ACRVP_Forware steps back one song and ACRVP_Next steps forward one.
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
        Log.d("Tom","Tom==>onCreate");
        Timber.d("MusicCategoryActivity:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_category);
        // Binding has to come before initView and initListener, because both use the bound fields,
        // which are null until this call sets them.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        toolbar.setLeftIcon(R.drawable.hifiman_index_button_option);

    }

    /**
     * Every listener here only navigates through goPage from BaseActivity, so this runs once from
     * onCreate and reads no data.
     */
    private void initListener() {
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(SettingActivity.class);
            }
        });
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(SearchActivity.class);
            }
        });

        btnMusicSourceSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local playback is paused before the Spotify screen opens; the Tidal button below
                // does the same before opening its screen.
                MusicPlay.getInstance(activity).pauseMusic();
                goPage(SpoitufyMusicCategoryActivity.class);
            }
        });
        btnMusicSourceTidal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlay.getInstance(activity).pauseMusic();
                goPage(TidalMusicCategoryActivity.class);
            }
        });
        btnMusicSourcePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        musicPickPanelPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(PlaylistActivity.class);
            }
        });

        musicPickPanelAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three category panels open the same MusicPickActivity and differ only in the
                // string passed with it, which selects albums, artists or songs.
                goPage(MusicPickActivity.class, "com.valtedor.hifiman.music.album");
            }
        });

        musicPickPanelArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(MusicPickActivity.class, "com.valtedor.hifiman.music.artist");
            }
        });

        musicPickPanelSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(MusicPickActivity.class, "com.valtedor.hifiman.music.song");
            }
        });
        Timber.d("MusicCategoryActivity:initListener");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Titles and panel icons are set on every start rather than once in onCreate, so they are
        // applied again each time the screen comes back into view.
        pageTitles.setTitleText(getResources().getString(R.string.skey_3));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_11));
        musicPickPanelPlaylist.setLeftImg(R.drawable.hifiman_database_playlist);
        musicPickPanelAlbum.setLeftImg(R.drawable.hifiman_database_album);
        musicPickPanelArtist.setLeftImg(R.drawable.hifiman_database_artist);
        musicPickPanelSongs.setLeftImg(R.drawable.hifiman_database_song);
        // Sets the shared source marker back to 0 on every start, including on return from the
        // Tidal or Spotify screens.
        MyApp.curMusicSource = 0;
        Timber.d("MusicCategoryActivity:onStart");
    }

    /**
     * Builds the filter for mPhoneCallReceiver; the phone-state broadcast carries the state and
     * incoming_number extras that Phonestatreceiver reads.
     */
    private static IntentFilter makePhoneUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);

        intentFilter.addAction("incoming_number");
        intentFilter.addAction("state");
        intentFilter.addAction(TelephonyManager.EXTRA_STATE_OFFHOOK);
        intentFilter.addAction(TelephonyManager.EXTRA_STATE_RINGING);
        Timber.d("MusicCategoryActivity:makePhoneUpdateIntentFilter");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        Log.d("Tom","Tom==>onResume");
        super.onResume();
        Timber.d("MusicCategoryActivity:onResume");
        Log.e("nowLanguage", Locale.getDefault().getLanguage()+" | "+Locale.getDefault().getCountry());
        //register the phone broadcast
        registerReceiver(mPhoneCallReceiver, makePhoneUpdateIntentFilter());
        //register the avrcp broadcast
        RegistAVRCPReceiver();


        // Blanks the four info lines first so old counts do not stay on screen while a scan runs;
        // updateInfoField fills them in afterwards.
        initInfoField();

        // The device is scanned only while the shared list is still null and no scan is running;
        // later resumes reuse that list. The scan runs on an io thread and the result is handled
        // on the main thread, where the dialog and panel views can be touched.
        if (MyApp.musicList == null && (importSubscription == null || importSubscription.isUnsubscribed())) {
            //處理progress dialog
            final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.import_song), true);
            // The scan is a single-emission Observable: it emits the shared list once, null
            // included, and then completes.
            importSubscription = rx.Observable.create(new rx.Observable.OnSubscribe<List<SongData>>() {
                @Override
                public void call(Subscriber<? super List<SongData>> subscriber) {
                    Timber.d("MusicCategoryActivity:scanMusic1");
                    try {
                        // The result goes straight into the static MyApp.musicList, so other
                        // screens can read it as soon as the scan ends; a thrown exception leaves
                        // it at its value on entry, which the check above made null.
                        MyApp.musicList = SongUtil.scanMusic(getApplicationContext());
                    }catch (Exception e){
                        Timber.d("MusicCategoryActivity:scanMusic ex:"+e.getMessage());
                    }
                    Timber.d("MusicCategoryActivity:scanMusic2");
                    subscriber.onNext(MyApp.musicList);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<SongData>>() {
                // Runs on the main thread; the dialog is dismissed for a null list as well, since
                // updateInfoField just returns in that case.
                @Override
                public void call(List<SongData> songList) {
                    //處理progress dialog
                    dialog.dismiss();
                    updateInfoField(songList);
                }
            });
        } else {
            updateInfoField(MyApp.musicList);
        }

        // The mini player is shown only while MusicPlay has songs; the duration timer started here
        // is released again in onPause, onStop and onDestroy.
        if (MusicPlay.getInstance(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstance(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }


    }

    /**
     * Leaving takes two presses within 3000 ms: the first sets exit and posts a reset, the second
     * sends the home-screen intent. super is not called, so the activity itself is not finished.
     * Example: presses at 0 ms and 2000 ms go home, while presses at 0 ms and 3500 ms only arm the
     * flag again.
     */
    @Override
    public void onBackPressed() {
        Log.d("Tom","Tom==>onBackPressed");
        if (exit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3000);
        }
    }

    /**
     * Releases the mini player on pause, and again on stop and destroy; onResume starts its timer
     * again.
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

    /**
     * Unregisters the call receiver and releases the player, then kills the app's own process
     * after the normal teardown. All static state, such as MyApp.musicList, is lost, so the next
     * launch scans the device again.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mPhoneCallReceiver);
        miniPlayerView.release();
        super.onDestroy();
        Log.d("onDestroy","onDestroy at MusicCategory ==>my id=="+ android.os.Process.myPid() );
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Restores the panel titles and blanks their info lines.
     */
    private void initInfoField() {
        musicPickPanelPlaylist.setTitle(getResources().getString(R.string.skey_64));
        musicPickPanelAlbum.setTitle(getResources().getString(R.string.skey_37));
        musicPickPanelArtist.setTitle(getResources().getString(R.string.skey_38));
        musicPickPanelSongs.setTitle(getResources().getString(R.string.skey_36));
        musicPickPanelPlaylist.setInfo("");
        musicPickPanelAlbum.setInfo("");
        musicPickPanelArtist.setInfo("");
        musicPickPanelSongs.setInfo("");
    }

    /**
     * The album count is the key count of the map from SongUtil.countAlbum. The artist count is
     * the key count of SongUtil.countArtist run over that map's values, and the playlist count is
     * the number of rows from the playlist DAO, read here on the main thread. Example: 10 songs, a
     * 3-key album map, a 2-key artist map and 4 playlist rows show 4 and 3 with lowercased labels,
     * then "2 …,3 …" on the artist line and 10 on the songs line.
     */
    void updateInfoField(List<SongData> songList) {
        // No list yet (a first scan that failed, or one still running) leaves the counts empty;
        // a failed scan runs again on the next resume.
        if (songList == null) return;
        Map albumSongMap = SongUtil.countAlbum(songList);
        Map artistAlbumMap = SongUtil.countArtist(albumSongMap.values());

        List playlistDataList = DbManager.getPlaylistDataDao().loadAll();
        musicPickPanelPlaylist.setInfo(playlistDataList.size() + " " + getResources().getString(R.string.skey_64).toLowerCase());
        musicPickPanelAlbum.setInfo(albumSongMap.keySet().size() + " " + getResources().getString(R.string.skey_37).toLowerCase());
        musicPickPanelArtist.setInfo(artistAlbumMap.keySet().size() + " " + getResources().getString(R.string.skey_38) + "," + albumSongMap.keySet().size() + " " + getResources().getString(R.string.skey_37));
        musicPickPanelSongs.setInfo(songList.size() + " " + getResources().getString(R.string.skey_36));
    }


    /**
     * Both permission callbacks are empty, so a grant or a denial has no effect on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    /**
     * Keeps a small call-state machine in default shared preferences: the state goes under
     * call_state and the last incoming number under inc_num. The previous state therefore survives
     * from one broadcast to the next.
     */
    private class Phonestatreceiver extends BroadcastReceiver {
        private static final String TAG = "broadcast_intent";
        public Boolean dialog = false;
        public String incoming_number;
        private String event;
        private Context context;
        private String previus_state;
        private String current_state;
        private SharedPreferences sp;
        private SharedPreferences sp1;
        private SharedPreferences.Editor spEditor;
        private SharedPreferences.Editor spEditor1;
        /**
         * Records which player the RINGING branch paused: -1 for none, 0 for the phone player, 1
         * for the Tidal player.
         */
        private int mMusicPlayType =-1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast starts with current_state set to IDLE, so any state outside the three
            // handled cases saves IDLE if the stored state differs.
            dialog = true;
            this.context = context;
            event = intent.getStringExtra("state");
            incoming_number = intent.getStringExtra("incoming_number");
            Log.d(TAG, "The received event : " + event + ", incoming_number : " + incoming_number);
            // With nothing stored yet, the previous state reads as IDLE.
            previus_state = getCallState(context);
            current_state = "IDLE";
            if (incoming_number != null) {
                //if incoming number is not null then store it
                updateIncomingNumber(incoming_number, context);
            } else {
                //otherwise take the stored number from shared preferences
                incoming_number = getIncomingNumber(context);
            }
            // Worked sequence from IDLE: RINGING saves FIRST_CALL_RINGING, OFFHOOK saves OFFHOOK,
            // and IDLE saves IDLE and flushes the number. A RINGING that arrives while OFFHOOK
            // saves SECOND_CALL_RINGING instead.
            switch (event) {

                case "IDLE":
                    Log.d(TAG, "State : idle and  incoming_number : " + incoming_number);

                    // Resumes only the player that RINGING paused, and only if it is still paused
                    // and getIsHandStop does not report a stop by hand; the type is cleared to -1
                    // afterwards either way.
                    if (mMusicPlayType==0 && MusicPlay.getMusicPlay() != null && MusicPlay.getMusicPlay().isPlaying() && MusicPlay.getMusicPlay().isPause()) {
                        if(!MusicPlay.getMusicPlay().getIsHandStop()) {
                            MusicPlay.getMusicPlay().resumeMusic();
                        }
                        Log.d(TAG,"CALL_STATE_IDLE  resumeMusic phone  ");
                    }
                    if (mMusicPlayType==1 && MusicPlay.getMusicPlayTidal() != null && MusicPlay.getMusicPlayTidal().isPlaying() && MusicPlay.getMusicPlayTidal().isPause()) {
                        if(!MusicPlay.getMusicPlayTidal().getIsHandStop()) {
                            MusicPlay.getMusicPlayTidal().resumeMusic();
                        }
                        Log.d(TAG,"CALL_STATE_IDLE  resumeMusic tidal  ");
                    }
                    mMusicPlayType = -1;
                    if ((previus_state.equals("OFFHOOK")) || (previus_state.equals("SECOND_CALL_RINGING")) || (previus_state.equals("IDLE"))) {
                        current_state = "IDLE";
                    }

                    // A ring that ends unanswered goes from FIRST_CALL_RINGING to IDLE and calls
                    // startDialog, which only logs.
                    if (previus_state.equals("FIRST_CALL_RINGING")) {
                        current_state = "IDLE";
                        startDialog(context);
                    }
                    updateIncomingNumber("no_number", context);
                    Log.d(TAG, "stored incoming number flushed");
                    break;

                case "OFFHOOK":
                    Log.d(TAG, "State : offhook, incoming_number : " + incoming_number);

                    if ((previus_state.equals("IDLE")) || (previus_state.equals("FIRST_CALL_RINGING")) || (previus_state.equals("OFFHOOK"))) {
                        current_state = "OFFHOOK";
                    }
                    // Answering while a second call rings, going from SECOND_CALL_RINGING to
                    // OFFHOOK, also calls startDialog.
                    if (previus_state.equals("SECOND_CALL_RINGING")) {
                        current_state = "OFFHOOK";
                        startDialog(context);
                    }
                    break;

                case "RINGING":
                    Log.d(TAG, "State : Ringing, incoming_number : " + incoming_number);
                    // Pauses whichever player is playing and records its type; if both are
                    // playing, both are paused and the type ends as 1.
                    if (MusicPlay.getMusicPlay() != null && MusicPlay.getMusicPlay().isPlaying()) {
                        mMusicPlayType = 0;
                        MusicPlay.getMusicPlay().pauseMusic();
                        Log.d(TAG,"RINGING  pauseMusic phone  ");
                    }
                    if (MusicPlay.getMusicPlayTidal() != null && MusicPlay.getMusicPlayTidal().isPlaying()) {
                        mMusicPlayType = 1;
                        MusicPlay.getMusicPlayTidal().pauseMusic();
                        Log.d(TAG,"RINGING  pauseMusic yidal  ");
                    }
                    if ((previus_state.equals("IDLE")) || (previus_state.equals("FIRST_CALL_RINGING"))) {
                        current_state = "FIRST_CALL_RINGING";
                    }
                    if ((previus_state.equals("OFFHOOK")) || (previus_state.equals("SECOND_CALL_RINGING"))) {
                        current_state = "SECOND_CALL_RINGING";
                    }
                    break;
            }

            // Writes only on a change, so repeated broadcasts of the same state leave the stored
            // value alone.
            if (!current_state.equals(previus_state)) {
                Log.d(TAG, "Updating  state from " + previus_state + " to " + current_state);
                updateCallState(current_state, context);
            }
        }


        public void startDialog(Context context) {
            Log.d(TAG, "Starting Dialog box");
        }

        /**
         * commit writes synchronously on the thread running onReceive, so the next broadcast reads
         * the new state.
         */
        public void updateCallState(String state, Context context) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            spEditor = sp.edit();
            spEditor.putString("call_state", state);
            spEditor.commit();
            Log.d(TAG, "state updated");
        }

        public void updateIncomingNumber(String incomingNumber, Context context) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            spEditor = sp.edit();
            spEditor.putString("inc_num", incomingNumber);
            spEditor.commit();
            Log.d(TAG, "incoming number updated");
        }

        public String getCallState(Context context) {
            sp1 = PreferenceManager.getDefaultSharedPreferences(context);
            String state = sp1.getString("call_state", "IDLE");
            Log.d(TAG, "get previous state as :" + state);
            return state;
        }

        /**
         * A number never stored reads back as no_num, while the IDLE branch stores no_number, so
         * the two placeholders differ.
         */
        public String getIncomingNumber(Context context) {
            sp1 = PreferenceManager.getDefaultSharedPreferences(context);
            String incoming_number = sp1.getString("inc_num", "no_num");
            Log.d(TAG, "get incoming number as :" + incoming_number);
            return incoming_number;
        }

    }


    /**
     * One receiver instance lives as long as the activity, which lets mMusicPlayType carry over
     * from a RINGING broadcast to the later IDLE one; onResume registers it and onDestroy
     * unregisters it.
     */
    private final BroadcastReceiver mPhoneCallReceiver = new Phonestatreceiver();
}
