/*
 * Loading screen that starts TSService and calls RegistAVRCPReceiver once in onCreate. With
 * storage read access, onResume obtains both MusicPlay instances and, after five seconds, opens
 * MusicCategoryActivity; onPause cancels that delay if the user leaves first. Without access, a
 * dialog offers only a button that opens a web page and ends the process. onDestroy stops and
 * clears both players, stops the service, unregisters the receiver and kills the process.
 */
package com.valtedor.hifiman.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.TSService;
import com.valtedor.util.BaseGlobal;

import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    @BindView(R.id.textView)
    TextView textView;

    private TSService tSService;


    /**
     * Holds the pending five-second navigation so onPause can cancel it. Timers made with new
     * Timer(true) run on daemon threads.
     */
    private Timer checkTimer;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            TSService.LocalBinder binder = (TSService.LocalBinder) service;
            // The cast requires the service to return a TSService.LocalBinder from onBind.
            tSService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_loading);
        ButterKnife.bind(this);
        MyApp.logstring += "MainActivity:onCreate\n";

        // Started in onCreate, so it runs once per activity instance rather than on every resume.
        StartTSService();
        MyApp.logstring += "MainActivity:StartTSService\n";
        RegistAVRCPReceiver();
        MyApp.logstring += "MainActivity:RegistAVRCPReceiver";


    }


    private void StartTSService() {

        Intent serviceIntent = new Intent(this, TSService.class);
        // From Android O, startForegroundService is used; the service must then call
        // startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }

    }

    private void StopTSService() {


        try {
            // Each player is stopped, its session closed and its static holder cleared.
            MusicPlay musicPlay = MusicPlay.getMusicPlay();
            MusicPlay musicPlayTidal = MusicPlay.getMusicPlayTidal();

            if (musicPlay != null) {
                musicPlay.stopMusic();
                musicPlay.closeSession();
                MusicPlay.setmMusicPlay(null);
            }
            if (musicPlayTidal != null) {
                musicPlayTidal.stopMusic();
                musicPlayTidal.closeSession();
                MusicPlay.setmMusicPlayTidal(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Log.d("StopTSService", "StopTSService");
            this.stopService(new Intent(this, TSService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApp.logstring += "MainActivity:onStart\n";


    }

    @Override
    protected void onResume() {
        super.onResume();
        textView.setText(getString(R.string.skey_1));
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        MyApp.logstring += "MainActivity:onResume\n";


        // Only perms[0], storage read, is checked here.
        if (EasyPermissions.hasPermissions(this, perms[0])) {
            MyApp.logstring += "MainActivity:hasPermissions\n";

            MyApp.logstring += "MainActivity:initCrashReport\n";
            // Both players are obtained before the delay. The timer only logs useCustomSoundDevice
            // and navigates whatever its value.
            MusicPlay.getInstance(this);
            MusicPlay.getInstanceTidal(this);
            MyApp.logstring += "MainActivity:getInstance\n";
            Timber.d(MyApp.logstring);
            // A new timer on each resume; onPause cancels and clears it, so only the latest
            // resume's navigation can fire.
            checkTimer = new Timer(true);
            checkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // goPage must run on the main thread, hence runOnUiThread from the timer
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MusicPlay.getMusicPlay() != null) {
                                boolean b = MusicPlay.getMusicPlay().useCustomSoundDevice();
                                Log.d("CheckMusicPlay", "useCustomSoundDevice:" + b);
                                Timber.d("MainActivity:useCustomSoundDevice:" + b);
                            }
                            Timber.d("MainActivity:To MusicCategoryActivity");
                            goPage(MusicCategoryActivity.class);
                        }
                    });
                }
            }, 5000);

        } else {
            // Without storage access, the only way out is this dialog's button, which opens a
            // page, finishes the activity and ends the process.
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.public_alert))
                    .setMessage(R.string.skey_2)
                    .setPositiveButton(getResources().getString(R.string.public_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                            startActivity(gpIntent);
                            MainActivity.this.finish();
                            Runtime.getRuntime().exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    }).show();
        }
    }

    /**
     * Alternate flow: with Bluetooth and storage permissions it reads isShowDataBaseUpdate, which
     * DatabaseUpdateActivity sets. If the flag is true, it waits five seconds and then opens
     * MusicCategoryActivity or shows the exit dialog; otherwise it opens DatabaseUpdateActivity at
     * once.
     */
    protected void onResume2() {
        super.onResume();
        String[] perms = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            MusicPlay.getInstance(this);

            boolean isShowDataBaseUpdate = BaseGlobal.getSharedPref(this, MyApp.HIFIMAN_DATA_SPFNAME)
                    .getBoolean("isShowDataBaseUpdate", false);
            Log.d("isShowDataBaseUpdate", "isShowDataBaseUpdate:" + isShowDataBaseUpdate);

            if (isShowDataBaseUpdate) {
                checkTimer = new Timer(true);
                checkTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (MusicPlay.getMusicPlay() != null &&
                                        MusicPlay.getMusicPlay().useCustomSoundDevice()) {
                                    //當有設定藍芽裝置(自動或手動設定)、且目前已連接上藍芽裝置，就進入主選單
                                    Log.d("CheckMusicPlay", "start MusicCategoryActivity");
                                    goPage(MusicCategoryActivity.class);
                                } else {
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setTitle(R.string.public_alert)
                                            .setMessage(R.string.skey_2)
                                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                                                    startActivity(gpIntent);
                                                    MainActivity.this.finish();
                                                    Runtime.getRuntime().exit(0);
                                                    android.os.Process.killProcess(android.os.Process.myPid());

                                                }
                                            }).show();

                                }
                            }
                        });
                    }
                }, 5000);


            } else {

                goPage(DatabaseUpdateActivity.class);
            }
        } else {
            onDestroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops a pending navigation when the user leaves within five seconds; the next
        // onResume schedules a new one.
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        // Stops the players and the service and unregisters the receiver, then kills the whole
        // process, so destroying this activity ends the app.
        StopTSService();
        UnRegistAVRCPReceiver();
        Log.d("onDestroy", "onDestroy==>my id==" + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
