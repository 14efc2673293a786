/*
 * The scan starts once, from onCreate, while onStart only refills the titles and progress text
 * each time the page shows. SongUtil.scanMusic runs on an RxJava IO thread, and its result or
 * exception is delivered on the main thread, where the players are stopped, MyApp.musicList is
 * replaced and a dialog is shown. The subscription is kept in a field so onDestroy can cut the
 * delivery off.
 */
package com.valtedor.hifiman.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_dialog.OptionDbUpdateDoneDialog;
import com.valtedor.hifiman.custom_dialog.OptionDbUpdateFailDialog;
import com.valtedor.hifiman.custom_view.DBUpdateProgress;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Rescans the phone's music into MyApp.musicList from the settings, with the progress panel
 * showing. It ends in OptionDbUpdateDoneDialog, or in OptionDbUpdateFailDialog when the scan
 * throws; both dialogs leave this page themselves.
 */
public class SettingDbUpdateActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.db_update_progress)
    DBUpdateProgress dbUpdateProgress;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;

    /**
     * Set in onCreate before any other lifecycle call, so it is not null by onDestroy.
     */
    private Subscription scanSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_db_update);
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scanMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageTitles.setTitleText(getResources().getString(R.string.page_title_option_db));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_4));
        dbUpdateProgress.setDbUpdateInfo(getResources().getString(R.string.skey_6));
        // Set to empty on each start, so the second info line shows nothing while the scan runs.
        dbUpdateProgress.setDbUpdateInfo2("");
    }

    /**
     * Scans on an IO thread. Only a finished scan replaces the list: both players are stopped and
     * reset first, as DatabaseUpdateActivity does, so neither plays from a list being replaced.
     */
    private void scanMusic() {
        scanSubscription = Observable.create(new Observable.OnSubscribe<List<SongData>>() {
            @Override
            public void call(Subscriber<? super List<SongData>> subscriber) {
                try {
                    // Runs on the IO thread chosen below; a scan either emits one list and
                    // completes or, if it throws, ends in onError with no list.
                    subscriber.onNext(SongUtil.scanMusic(getApplicationContext()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongData>>() {
                    @Override
                    public void call(List<SongData> scanList) {
                        // A player that fails to stop or reset is only logged: the new list is
                        // still stored and the done dialog still shown.
                        try {
                            if (MusicPlay.getMusicPlay() != null) {
                                MusicPlay.getMusicPlay().stopMusic();
                                MusicPlay.getMusicPlay().ResetMusicList();
                            }
                            if (MusicPlay.getMusicPlayTidal() != null) {
                                MusicPlay.getMusicPlayTidal().stopMusic();
                                MusicPlay.getMusicPlayTidal().ResetMusicList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyApp.musicList = scanList;
                        // Logs the count, for example "songs = 120" for a scan that found 120
                        // songs.
                        Log.d("scanMusic", "songs = " + scanList.size());
                        new OptionDbUpdateDoneDialog(SettingDbUpdateActivity.this).show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable from the scan reaches here through subscriber.onError; the
                        // players and MyApp.musicList stay as they were.
                        Log.e("scanMusic", "scan failed", throwable);
                        new OptionDbUpdateFailDialog(SettingDbUpdateActivity.this).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A scan still running when the page goes has no window left for its dialog.
        scanSubscription.unsubscribe();
        super.onDestroy();
    }
}
