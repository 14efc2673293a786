/*
 * Splash screen that sets the app locale from a stored or system language and waits for storage
 * read access before moving on. onStart applies the language. onResume, any touch and the
 * EasyPermissions grant callbacks all route to CheckPermissions, which either schedules a single
 * one-second delayed jump to MainActivity or requests the permissions. A denial sets a flag so
 * later resumes stop re-prompting, and a permanent denial offers the system settings screen. Each
 * step appends a trace line to the shared MyApp.logstring.
 */
package com.valtedor.hifiman.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.util.BaseGlobal;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LogoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int RequestCode = 1;
    /**
     * Both permissions are requested, but only perms[0], storage read, decides whether the app
     * proceeds.
     */
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Non-null once the delayed jump has been scheduled; ToMainActivity uses it as a run-once
     * guard.
     */
    private Timer timer;
    /**
     * Set on any denial and never cleared.
     */
    private boolean denied;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        try {
            // Any exception while building this header replaces the whole log with its message;
            // later steps still append to it.
            MyApp.logstring = "1.77," + MyApp.getDeviceName() + "," + MyApp.getAndroidVersion() + "\n";
        } catch (Exception e) {
            MyApp.logstring = e.getMessage();
        }
        MyApp.logstring += "LogoActivity:onCreate\n";
    }

    private void checkLanguage() {
        MyApp.logstring += "LogoActivity:checkLanguage\n";

        getResources();
        SharedPreferences spf = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        // An empty value means nothing was saved, so the system default's toString form, such as
        // en_US, is matched instead.
        String appLang = spf.getString("app_language", "");
        Log.d("LANG", "App language = " + appLang);

        if (appLang.equals("")) {
            appLang = Locale.getDefault().toString();
            Log.d("LANG", "getDefault language = " + appLang);
        }
        // Matching uses Locale.toString forms, and the normalized code is written back with a
        // synchronous commit. Example: a default of zh_TW equals Locale.TAIWAN and stores zh_TW,
        // which matches the same branch next time. A default of en_US matches no branch and ends
        // up as English through the final else.
        if (appLang.equals(Locale.ENGLISH.toString())) {
            MyApp.setAppLocale(this, Locale.ENGLISH);
            spf.edit().putString("app_language", "en").commit();
        } else if (appLang.equals(Locale.TAIWAN.toString()) || appLang.equals(Locale.TRADITIONAL_CHINESE.toString()) || appLang.toLowerCase().contains("hant")) {
            MyApp.setAppLocale(this, Locale.TAIWAN);
            spf.edit().putString("app_language", "zh_TW").commit();
        } else if (appLang.equals(Locale.SIMPLIFIED_CHINESE.toString()) || appLang.equals(Locale.CHINESE.toString()) || appLang.equals(Locale.CHINA.toString()) || appLang.toLowerCase().contains("hans")) {
            MyApp.setAppLocale(this, Locale.CHINA);
            spf.edit().putString("app_language", "zh_CN").commit();
        } else if (appLang.equals(Locale.JAPAN.toString()) || appLang.equals(Locale.JAPANESE.toString())) {
            MyApp.setAppLocale(this, Locale.JAPAN);
            spf.edit().putString("app_language", "ja").commit();
        } else if (appLang.equals("de") || appLang.equals("de_DE")) {
            MyApp.setAppLocale(this, Locale.GERMAN);
            spf.edit().putString("app_language", "de").commit();
        } else if (appLang.equals("fr") || appLang.equals("fr_FR")) {
            MyApp.setAppLocale(this, Locale.FRANCE);
            spf.edit().putString("app_language", "fr").commit();
        } else {
            MyApp.setAppLocale(this, Locale.ENGLISH);
            spf.edit().putString("app_language", "en").commit();
        }
        MyApp.logstring += "LogoActivity:checkLanguage\n";
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, moves included, calls this. The timer guard keeps the jump from being
        // scheduled more than once.
        CheckPermissions();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system settings screen. After a
        // denial it only moves on once access is given; a touch asks again.
        if (!denied || EasyPermissions.hasPermissions(this, perms[0])) CheckPermissions();
    }

    /**
     * EasyPermissions reruns this method when every permission of request 1 is granted, and
     * onPermissionsGranted also calls it. It can therefore run twice for one grant, which
     * ToMainActivity's guard absorbs.
     */
    @AfterPermissionGranted(1)
    private void CheckPermissions() {
        MyApp.logstring += "LogoActivity:CheckPermissions";
        Log.d("Logo", "CheckPermissions");
        // 先判斷是否有權限
        if (EasyPermissions.hasPermissions(this, perms[0])) {
            MyApp.logstring += "LogoActivity:CheckPermissions3\n";
            ToMainActivity();
        } else {
            MyApp.logstring += "LogoActivity:CheckPermissions1\n";
            // 沒有權限則進行要求
            EasyPermissions.requestPermissions(this, "Audio App need to access your Phone and media library, please select \"Allow\" or \"Deny\"",
                    RequestCode, perms);
            MyApp.logstring += "LogoActivity:CheckPermissions2\n";
        }
    }

    private void ToMainActivity() {
        // Repeated checks from touches, resumes and grant callbacks schedule at most one jump.
        if (timer != null) return;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the one-shot timer ends its thread; the field stays non-null, so no
                // further jump is scheduled.
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first check schedules this; it opens MainActivity unless already finishing.
                        if (isFinishing()) return;
                        goPage(MainActivity.class);
                        LogoActivity.this.finish();
                    }
                });
            }
        }, 1000);
    }


    /**
     * 给权限成功后执行onPermissionsGranted方法
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("Logo", "onPermissionsGranted==>" + perms);
        MyApp.logstring += "LogoActivity:onPermissionsGranted";
        CheckPermissions();
    }

    /**
     * 没有给权限，执行onPermissionsDenied
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Logo", "onPermissionsDenied==>" + perms);
        MyApp.logstring += "LogoActivity:onPermissionsDenied\n";
        denied = true;
        // The settings dialog appears only for permissions the user refused to be asked about
        // again. Otherwise nothing happens until a touch, or a resume once access is given.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "Audio App need to access your Phone and media library, please turn on permission.")
                    .setTitle("Alert") // 对话框标题
                    .setPositiveButton("Setting") // 确定
                    .setNegativeButton("Cancel", null) // 取消
                    .setRequestCode(RequestCode) // 开启系统权限设置界面的请求码
                    .build()
                    .show();
        }

    }

    /**
     * EasyPermissions处理方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Logo", "onRequestPermissionsResultgrantResults:" + Arrays.toString(grantResults));
        Log.d("Logo", "onRequestPermissionsResultpermissions:" + Arrays.toString(permissions));
        MyApp.logstring += "LogoActivity:onRequestPermissionsResult";
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 这个必须调用，否则什么权限回调都执行不了
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
