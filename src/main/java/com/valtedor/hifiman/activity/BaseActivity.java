/*
 * Shared base for the app's screens. onCreate hides the action bar and status bar, initialises the
 * database manager and logger, creates a reusable progress dialog and registers the activity on
 * the default EventBus, whose main-thread subscribers turn Snackbar, Toast, LoadingBar, volume,
 * A2DP and AVRCP events into UI actions. onStart applies the saved or system language, onResume
 * registers media-button, settings-observer and connectivity listeners, onStop drops the volume
 * dialog task and onDestroy unregisters the bus, the network receiver and the observer. Volume
 * keys change a pending level that a VolumeControlTask dialog shows and that is pushed to the
 * players on key release. Subclasses override the empty media and network hooks.
 */
package com.valtedor.hifiman.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.RemoteControlReceiver;
import com.valtedor.hifiman.util.SettingsContentObserver;
import com.valtedor.hifiman.util.VolumeControlTask;
import com.valtedor.util.BaseGlobal;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Self reference used as the Context for toasts posted from event handlers.
     */
    protected BaseActivity activity;
    /**
     * Created in onCreate and never set to null afterwards, so the unchecked dismiss calls below
     * always have an object; LoadingBar events may swap in a new instance.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by RegistAVRCPReceiver and kept so UnRegistAVRCPReceiver can unregister the same
     * component.
     */
    public ComponentName g_mRemoteControlReceiver;
    public AudioManager g_audioManager;
    /**
     * Kept so that a re-registration can first remove the previous observer instead of stacking
     * several.
     */
    private SettingsContentObserver mSettingsContentObserver;
    /**
     * Pending volume level. It is reloaded from the player only when no volume task is running, so
     * rapid presses accumulate on the pending value rather than the player's stale one.
     */
    private int currentVolume;

    /**
     * Created lazily by initVolumeCtrl; set back to null by onFinished and deinitVolumeCtrl.
     */
    private VolumeControlTask volumeControlTask;

    /**
     * Time of the last accepted AVRCP event, used for a 500 ms debounce.
     */
    private Date alreadyDate;

    /**
     * Runs on every onResume. Any exception from registration is swallowed, which leaves the
     * activity without connectivity callbacks.
     */
    private void RegistNetCheck() {
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netWorkChangeReceiver, iFilter);//注册网络连接的变化
        } catch (Exception e) {

        }

    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * is swallowed here.
     */
    private void UnRegistNetCheck() {
        try {
            unregisterReceiver(netWorkChangeReceiver);//反注册
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        //hide status bar
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DbManager.getInstance(this);

        // Makes the Logger output include six stack-trace method lines per entry.
        Logger.init().methodCount(6);
        activity = this;
        progressDialog = new ProgressDialog(this);

        // From here until onDestroy unregisters it, every @Subscribe method in this class and its
        // subclasses receives posted events.
        EventBus.getDefault().register(this);

        // This also runs in onResume, so on first launch it runs twice; the observer check inside
        // keeps only one observer registered.
        RegistAVRCPReceiver();
    }

    /**
     * Routes hardware media buttons to RemoteControlReceiver and watches all system settings
     * (notifyForDescendants is true) through SettingsContentObserver.
     */
    public void RegistAVRCPReceiver() {
        Log.e("RegistAVRCPReceiver", "RegistAVRCPReceiver");
        g_audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        g_mRemoteControlReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
        g_audioManager.registerMediaButtonEventReceiver(g_mRemoteControlReceiver);

        // Drop the earlier observer first, since a second registration of a new instance would
        // otherwise leave the old one active.
        if (mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    /**
     * Reverses both registrations made by RegistAVRCPReceiver. The null checks let it run without
     * error before that method has run.
     */
    public void UnRegistAVRCPReceiver() {
        Log.d("RegistAVRCPReceiver", "UnRegistAVRCPReceiver");
        if (g_audioManager != null && g_mRemoteControlReceiver != null) {
            g_audioManager.unregisterMediaButtonEventReceiver(g_mRemoteControlReceiver);
        }

        if (mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RegistAVRCPReceiver();//注册媒体按键的监听对象
        RegistNetCheck();//注册网络状态的监听器
    }


    /**
     * Resolves the saved language, or the system locale when none is saved, to one of six locales.
     * It applies that locale and stores a normalised code, so afterwards the stored value is
     * always en, zh_TW, zh_CN, ja, de or fr. Example: saved "de_DE" gives Locale.GERMAN and "de"
     * is stored; "es_ES" falls through to English.
     */
    private void checkLanguage() {
        MyApp.logstring += "LogoActivity:checkLanguage" + "\n";
        getResources();
        SharedPreferences sharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        String app_language = sharedPref.getString("app_language", "");
        Log.d("LANG", "App language = " + app_language);
        // no saved language yet: fall back to the system locale
        if (app_language.equals("")) {
            Locale def = Locale.getDefault();
            app_language = def.toString();
            Log.d("LANG", "getDefault language = " + app_language);
        }
        // Locale.ENGLISH.toString() is "en". A value such as "en_US" does not match here but still
        // ends in the English else branch.
        if (app_language.equals(Locale.ENGLISH.toString())) {
            MyApp.setAppLocale(this, Locale.ENGLISH);
            sharedPref.edit().putString("app_language", "en").commit();
        }
        else if (app_language.equals(Locale.TAIWAN.toString())
                || app_language.equals(Locale.TRADITIONAL_CHINESE.toString())
                || app_language.toLowerCase().contains("hant")) {
            MyApp.setAppLocale(this, Locale.TAIWAN);
            sharedPref.edit().putString("app_language", "zh_TW").commit();
        }
        else if (app_language.equals(Locale.SIMPLIFIED_CHINESE.toString())
                || app_language.equals(Locale.CHINESE.toString())
                || app_language.equals(Locale.CHINA.toString())
                || app_language.toLowerCase().contains("hans")) {
            MyApp.setAppLocale(this, Locale.CHINA);
            sharedPref.edit().putString("app_language", "zh_CN").commit();
        }
        else if (app_language.equals(Locale.JAPAN.toString())
                || app_language.equals(Locale.JAPANESE.toString())) {
            MyApp.setAppLocale(this, Locale.JAPAN);
            sharedPref.edit().putString("app_language", "ja").commit();
        }
        else if (app_language.equals("de") || app_language.equals("de_DE")) {
            MyApp.setAppLocale(this, Locale.GERMAN);
            sharedPref.edit().putString("app_language", "de").commit();
        }
        else if (app_language.equals("fr") || app_language.equals("fr_FR")) {
            MyApp.setAppLocale(this, Locale.FRANCE);
            sharedPref.edit().putString("app_language", "fr").commit();
        }
        else {
            MyApp.setAppLocale(this, Locale.ENGLISH);
            sharedPref.edit().putString("app_language", "en").commit();
        }
        MyApp.logstring += "LogoActivity:checkLanguage" + "\n";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnRegistNetCheck();
        EventBus.getDefault().unregister(this);
        if (mSettingsContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }
        // A dialog still showing when the window goes away would leak its window, so it is
        // dismissed here.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onAlertEvent(Event.Snackbar snackbar) {
        Snackbar.make(snackbar.getView(), snackbar.getMess(), Snackbar.LENGTH_LONG).show();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onAlertEvent(Event.Toast toast) {
        Toast.makeText(activity, toast.getMess(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onAlertEvent(Event.LoadingBar loadingBar) {
        if (loadingBar.getClose()) {
            progressDialog.dismiss();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(loadingBar.getMess());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void goPage(Class<?> goPage) {
        startActivity(new android.content.Intent(this, goPage));
    }

    /**
     * The receiving screen reads this action; ConfirmActivity, for example, switches its page on
     * ACTION_CONNECTION_FAILED.
     */
    public void goPage(Class<?> goPage, String action) {
        Intent intent = new android.content.Intent(this, goPage);
        intent.setAction(action);
        startActivity(intent);
    }

    public void goPage(Intent intent) {
        startActivity(intent);
    }

    /**
     * Reuses whichever dialog progressDialog currently holds, including one created by a
     * LoadingBar event, and overwrites its message.
     */
    public void showLoadingDialog() {
        progressDialog.setMessage(getResources().getString(R.string.public_processing));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoadingDialog() {
        progressDialog.dismiss();
    }

    /**
     * Joins SUPPORTED_ABIS (API 21 and up) with the legacy CPU_ABI and CPU_ABI2 fields, then looks
     * for "arm" or "aarch" in lower case. Example: "[arm64-v8a, armeabi-v7a] arm64-v8a " gives
     * true, and an x86-only list gives false.
     */
    public boolean isArm() {
        String cpu_info = "";
        if (Build.VERSION.SDK_INT >= 21) {
            cpu_info += Arrays.toString(Build.SUPPORTED_ABIS);
        }
        cpu_info += " " + Build.CPU_ABI + " " + Build.CPU_ABI2;
        boolean isContainArm = cpu_info.toLowerCase().contains("arm");
        boolean isContainAArch = cpu_info.toLowerCase().contains("aarch");
        Logger.d("cpu_info = " + cpu_info);
        return isContainArm | isContainAArch;
    }

    /**
     * Reads the first two lines of /proc/cpuinfo: the words after the
     * first two tokens of line one, and the third token of line two.
     **/
    public String[] getCpuInfo() {
        // Starts as two empty strings, so a failed read returns {"", ""}.
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            arrayOfString = br.readLine().split("\\s+");
            // Example: the line "Processor : AArch64 Processor rev 4" yields "AArch64 Processor
            // rev 4 ", and each word keeps a trailing space.
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] += arrayOfString[i] + " ";
            }
            arrayOfString = br.readLine().split("\\s+");
            // Example: "processor : 0" yields "0".
            cpuInfo[1] += arrayOfString[2];
            br.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    @Override
    protected void onStart() {
        Log.e("baseActivity", "onStart");
        // Runs before super.onStart, so the locale is already set when subclasses that call super
        // first load their strings.
        checkLanguage();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any volume dialog; the next key press builds a new task and reloads the level
        // from the player.
        deinitVolumeCtrl();
    }

    /**
     * Lowers the pending level and clamps it at 0 (e.g. 0 → -1 → 0), then only shows it. The
     * player is updated later, by UpdateVolumeToDevice on key release.
     */
    public void doVolumeDown() {
        Log.d(TAG, "doVolumeDown");
        MusicPlay musicPlay = MusicPlay.getMusicPlay();
        if (musicPlay != null) {
            if (volumeControlTask == null || !volumeControlTask.isRunning()) {
                currentVolume = musicPlay.getLocalVolume();
            }
            currentVolume--;
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            showVolumeDialog(currentVolume);
        }
    }

    public void doVolumeUp() {
        Log.d(TAG, "doVolumeUp");
        MusicPlay musicPlay = MusicPlay.getMusicPlay();
        if (musicPlay != null) {
            // Clamp ceiling. For example, with a maximum of 30 a press at 30 stays at 30.
            int maxVolume = musicPlay.getMaxVolume();
            if (volumeControlTask == null || !volumeControlTask.isRunning()) {
                currentVolume = musicPlay.getLocalVolume();
            }
            currentVolume++;
            if (currentVolume > maxVolume) {
                currentVolume = maxVolume;
            }
            showVolumeDialog(currentVolume);
        }
    }

    /**
     * Pushes the pending level to the main player through setVolume and to the Tidal player
     * through setLocalVolume. Each is null-checked on its own, so either can be absent.
     */
    public void UpdateVolumeToDevice() {
        MusicPlay musicPlay = MusicPlay.getMusicPlay();
        MusicPlay musicPlayTidal = MusicPlay.getMusicPlayTidal();
        if (musicPlay != null) {
            musicPlay.setVolume(currentVolume);
        }

        if (musicPlayTidal != null) {
            musicPlayTidal.setLocalVolume(currentVolume);
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onVolumeUpdated(Event.VolumeUpdated event) {
        Log.d("Tom", "Tom event.getVolume()==" + event.getVolume());
        currentVolume = event.getVolume();
        initVolumeCtrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onA2dpEvent(Event.A2dpEvent event) {
        Timber.d("BaseActivity:onA2dpEvent1");
        Log.d("onA2dpEvent", "Disconnect No Device object   event = " + event);

        final Timer timer = new Timer();
        if (event.getStatus() != Event.A2dpEvent.Status.ConnectedSevitec) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each one-shot timer cancels itself from inside its task so its background
                    // thread ends; the toast is posted back to the UI thread.
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseActivity.this, "Device disconnected.", Toast.LENGTH_SHORT).show();
                            Timber.d("BaseActivity:onA2dpEvent2");
                        }
                    });
                }
            }, 0);
        } else {
            // The timer created above was never used on this path; cancelling it ends its thread.
            timer.cancel();
            return;
        }

        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                timer2.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseActivity.this, "Device disconnected.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(BaseActivity.this, MusicCategoryActivity.class);
                        // CLEAR_TASK together with NEW_TASK leaves MusicCategoryActivity as the
                        // only activity in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        Timber.d("BaseActivity:onA2dpEvent2");
                    }
                });
            }
        }, 2000);

    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onAVRCPEven(Event.AVRCPEven event) {
        if (alreadyDate != null) {
            Date NOW = Calendar.getInstance().getTime();
            if ((NOW.getTime() - alreadyDate.getTime()) < 500) {
                return;
            }
        }
        alreadyDate = Calendar.getInstance().getTime();

        int keyCode = event.getEventode();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.get(0).topActivity.getClassName().equals(getClass().getName())) {
        } else {
            return;
        }

        Log.e("onAVRCPEven", "eventode:" + keyCode);
        // Maps play, pause, next and previous to the overridable hooks below; all other key codes
        // are ignored.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            AVRCP_Play();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            ACRVP_Pause();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            ACRVP_Next();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            ACRVP_Forware();
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void showVolumeDialog(int current) {
        Log.d("showVolumeDialog", "" + "showVolumeDialog" + volumeControlTask);
        if (volumeControlTask != null) {
            if (!volumeControlTask.isRunning()) {
                volumeControlTask.start(2000);
                volumeControlTask.update(current);
            } else {
                volumeControlTask.update(current);
            }
        }
    }

    /**
     * Cancels the task if it is not already cancelled, then drops it so initVolumeCtrl will build
     * a new one.
     */
    private void deinitVolumeCtrl() {
        if (volumeControlTask != null) {
            if (!volumeControlTask.isCancelled())
                volumeControlTask.cancel(true);
            volumeControlTask = null;
        }
    }

    /**
     * Builds the task only when absent. It is made non-cancelable and wired to keyListener and
     * onFinished, so keys pressed while it is shown still reach this class.
     */
    private void initVolumeCtrl() {
        if (volumeControlTask == null) {
            volumeControlTask = new VolumeControlTask(this);
            volumeControlTask.setCancelable(false);
            volumeControlTask.setOnKeyListener(keyListener);
            volumeControlTask.setFinished(onFinished);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PlayerActivity", "VOLUME_UP");
                    initVolumeCtrl();
                    doVolumeUp();
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    initVolumeCtrl();
                    doVolumeDown();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles keys while the volume dialog has focus. Key-down adjusts the pending level and
     * blocks cancel; key-up sends the level to the players and allows cancel. Example: three up
     * presses from 10 show 13, and release sends 13.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                volumeControlTask.setCancelable(false);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        doVolumeUp();
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        doVolumeDown();
                        return true;
                    default:
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        UpdateVolumeToDevice();
                        volumeControlTask.setCancelable(true);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        UpdateVolumeToDevice();
                        volumeControlTask.setCancelable(true);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Clearing the reference means the next key press creates a new task and reloads currentVolume
     * from the player.
     */
    public VolumeControlTask.OnFinished onFinished = new VolumeControlTask.OnFinished() {
        @Override
        public void onFinished() {
            volumeControlTask = null;
        }
    };

    /**
     * Empty media-button hooks that subclasses override; onAVRCPEven calls them only for the
     * foreground activity.
     */
    protected void AVRCP_Play() {
    }

    protected void ACRVP_Pause() {
    }

    protected void ACRVP_Next() {
    }

    protected void ACRVP_Forware() {
    }

    /**
     * Time of the last processed connectivity broadcast, used for a 500 ms debounce like
     * alreadyDate.
     */
    private Date connectDate;
    private BroadcastReceiver netWorkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectDate != null) {
                Date NOW = Calendar.getInstance().getTime();
                if ((NOW.getTime() - connectDate.getTime()) < 500) {
                    return;
                }
            }
            connectDate = Calendar.getInstance().getTime();

            // Broadcasts without an action are ignored; note that the debounce timestamp has
            // already been updated by this point.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                // A null NetworkInfo becomes UNKNOWN, so neither state variable is ever null
                // below.
                NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState(); // 获取网络连接状态
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState(); // 获取网络连接状态
                Log.e("網路狀態改變", "wifi : " + wifi + " | mobile : " + mobile);
                // With both states non-null, this reduces to "disconnected unless Wi-Fi or mobile
                // is CONNECTED". For example, Wi-Fi DISCONNECTED with mobile UNKNOWN reports
                // false.
                if ((wifi == null && mobile == null) ||
                        (wifi != null && mobile != null &&
                                (NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile))) {
                    Log.e("網路狀態改變", "NOT CONNECT");
                    netWorkStateChange(false);
                } else {
                    Log.e("網路狀態改變", "CONNECT");
                    netWorkStateChange(true);
                }
            }
        }
    };

    /**
     * Empty hook called with the debounced connectivity result; subclasses override it.
     */
    public void netWorkStateChange(boolean isConnected) {
    }
}
