/*
 * Shows a media-library rescan screen with three panels (progress, complete and scan-again), and
 * hideAllContent clears all of them before one is shown. On each resume it stops and resets both
 * MusicPlay instances and empties the shared MyApp.musicList. It then rescans on an RxJava IO
 * thread while a one-second timer on the main thread waits for the scan flag and at least three
 * ticks before opening MusicCategoryActivity. A scan error switches to the scan-again panel, from
 * which the user can show progress for three seconds and then the complete panel without
 * rescanning, or leave for MainActivity. onPause cancels both the timer and the subscription.
 */
package com.valtedor.hifiman.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.DBUpdateAgain;
import com.valtedor.hifiman.custom_view.DBUpdateComplete;
import com.valtedor.hifiman.custom_view.DBUpdateProgress;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;
import com.valtedor.util.BaseGlobal;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DatabaseUpdateActivity extends BaseActivity {

    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.db_update_progress)
    DBUpdateProgress dbUpdateProgress;
    @BindView(R.id.db_update_complete)
    DBUpdateComplete dbUpdateComplete;
    @BindView(R.id.db_update_again)
    DBUpdateAgain dbUpdateAgain;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.footerLayout)
    RelativeLayout footerLayout;
    /**
     * Count of poll-timer ticks since the last onResume; it is read and written only inside
     * runOnUiThread, so always on the main thread.
     */
    private int sec;
    /**
     * Set by the scan's main-thread callback and read by the poll timer. onResume resets it after
     * subscribing, and observeOn(mainThread) posts results to the main looper, so no result can
     * land before that reset within the same onResume call.
     */
    private boolean isImportedSong;
    /**
     * Held so onPause can cancel the repeating poll that onResume starts.
     */
    private Timer pollTimer;
    /**
     * Held so onPause can unsubscribe, which stops the scan's result or error from reaching the
     * main-thread callbacks.
     */
    private Subscription scanSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_update);
        ButterKnife.bind(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        pageTitles.setTitleText(getResources().getString(R.string.skey_3));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_4));
        dbUpdateProgress.setDbUpdateInfo(getResources().getString(R.string.skey_6));
        dbUpdateProgress.setDbUpdateInfo2("");
        // Tapping the progress panel jumps straight to the complete panel; it does not touch the
        // running scan or the poll timer.
        dbUpdateProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllContent();
                dbUpdateComplete.setVisibility(View.VISIBLE);
            }
        });
        dbUpdateComplete.setOnDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when a player exists and reports useCustomSoundDevice. The stored
                // isShowDataBaseUpdate flag is what MainActivity.onResume2 reads to skip this
                // screen.
                if (MusicPlay.getMusicPlay() != null && MusicPlay.getMusicPlay().useCustomSoundDevice()) {
                    BaseGlobal.getSharedPref(DatabaseUpdateActivity.this, MyApp.HIFIMAN_DATA_SPFNAME)
                            .edit().putBoolean("isShowDataBaseUpdate", true).apply();
                    goPage(MusicCategoryActivity.class);
                } else {
                    // Otherwise the dialog's only button opens a web page, finishes this activity,
                    // exits the VM and kills the process.
                    new AlertDialog.Builder(DatabaseUpdateActivity.this)
                            .setTitle("Alert")
                            .setMessage(R.string.skey_2)
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                                    startActivity(gpIntent);
                                    DatabaseUpdateActivity.this.finish();
                                    Runtime.getRuntime().exit(0);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }).show();
                }
            }
        });
        // Tapping the title area offers a rescan through the scan-again panel.
        pageTitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllContent();
                dbUpdateAgain.setVisibility(View.VISIBLE);
            }
        });
        dbUpdateAgain.setOnAgainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllContent();
                dbUpdateProgress.setVisibility(View.VISIBLE);
                // A fresh one-shot timer for each tap. It cancels itself after firing and hops to
                // the main thread, because views may only be changed there.
                final Timer againTimer = new Timer();
                againTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        againTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideAllContent();
                                dbUpdateComplete.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 3000);
            }
        });
        dbUpdateAgain.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(MainActivity.class);
            }
        });
    }

    /**
     * Callers show exactly one panel after this call, which keeps the three panels mutually
     * exclusive.
     */
    private void hideAllContent() {
        dbUpdateProgress.setVisibility(View.GONE);
        dbUpdateComplete.setVisibility(View.GONE);
        dbUpdateAgain.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because of subscribeOn, the OnSubscribe body runs on an IO-pool thread. observeOn then
        // delivers onNext and onError on the main thread, where the views can be touched.
        scanSubscription = Observable.create(new Observable.OnSubscribe<List<SongData>>() {
            @Override
            public void call(Subscriber<? super List<SongData>> subscriber) {
                // An existing list is emptied in place only after both players are stopped and
                // reset. Failures in this step are only logged and the scan still runs; a null
                // list skips the step.
                if (MyApp.musicList != null) {
                    try {
                        if (MusicPlay.getMusicPlay() != null) {
                            MusicPlay.getMusicPlay().stopMusic();
                            MusicPlay.getMusicPlay().ResetMusicList();
                        }
                        if (MusicPlay.getMusicPlayTidal() != null) {
                            MusicPlay.getMusicPlayTidal().stopMusic();
                            MusicPlay.getMusicPlayTidal().ResetMusicList();
                        }
                        MyApp.musicList.clear();
                        Log.d("scanMusic", "clear musicList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Log.d("scanMusic", "new musicList");

                try {
                    // The scan result replaces the shared list reference. On an exception the
                    // error callback shows the scan-again panel and onNext never fires, so
                    // isImportedSong stays false and the poll keeps counting.
                    MyApp.musicList = SongUtil.scanMusic(DatabaseUpdateActivity.this.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                // Emitted only after a successful scan; a failed scan is reported as an error.
                subscriber.onNext(MyApp.musicList);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongData>>() {
                    @Override
                    public void call(List<SongData> scanList) {
                        // Only sets the flag; the poll timer does the navigation.
                        isImportedSong = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        hideAllContent();
                        dbUpdateAgain.setVisibility(View.VISIBLE);
                    }
                });
        // Example: if the scan finishes at 0.5 s, ticks at 1, 2 and 3 s raise sec from 0 to 3, and
        // the tick at 4 s sees sec >= 3 and navigates. If the scan takes 10 s, the first tick
        // after it finishes navigates.
        sec = 0;
        isImportedSong = false;
        // The final local lets the task cancel this exact timer, even if a later resume reassigns
        // pollTimer.
        final Timer timer = new Timer();
        pollTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isImportedSong) {
                            if (sec >= 3) {
                                hideAllContent();
                                dbUpdateComplete.setVisibility(View.VISIBLE);
                                // Stops the repeating schedule so goPage runs once per resume.
                                timer.cancel();
                                goPage(MusicCategoryActivity.class);

                            } else {
                                sec++;
                            }
                        } else {
                            sec++;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, ticks stop and no result is delivered; the next onResume starts a new scan
        // and a new count from zero.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
        }
    }
}
