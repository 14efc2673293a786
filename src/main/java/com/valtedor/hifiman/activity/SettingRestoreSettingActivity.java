package com.valtedor.hifiman.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.util.BaseGlobal;

import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Puts the settings the app keeps back to their defaults, then shows that it is done. No device
 * command is sent: the language goes back to the system's, the local and Tidal play modes to
 * repeat, and the equalizer to no preset.
 */
public class SettingRestoreSettingActivity extends BaseActivity {
    private static final String TAG = "SettingRestoreSetting";
    /**
     * SVMediaCodec keeps the equalizer in these preferences; without the selected key SVEqualizer
     * starts with no preset.
     */
    private static final String EQUALIZER_SETTING = "EqualizerSetting";
    private static final String EQUALIZER_SELECTED = "Ext_EqualizerSelected";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.icon_db_update)
    ImageView iconDbUpdate;
    @BindView(R.id.info_db_update)
    TextView infoDbUpdate;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private Subscription restoreSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_restore_setting);
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        restoreSetting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageTitles.setTitleText(getResources().getString(R.string.page_title_option_restore));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_4));
    }

    private void restoreSetting() {
        infoDbUpdate.setText(getResources().getString(R.string.public_processing));
        progressBar.setVisibility(View.VISIBLE);
        restoreSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                BaseGlobal.getSharedPref(SettingRestoreSettingActivity.this, EQUALIZER_SETTING)
                        .edit().remove(EQUALIZER_SELECTED).commit();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean done) {
                        // An empty language is what checkLanguage reads as "follow the system
                        // locale" (Locale.getDefault); it applies it on the next page start. Removed
                        // here on the main thread, after this page's own onStart has run
                        // checkLanguage (which writes the language back), not racing it.
                        BaseGlobal.getSharedPref(SettingRestoreSettingActivity.this, MyApp.APP_LANGUAGE)
                                .edit().remove("app_language").commit();
                        // setAppLocale made the app's language the JVM default; the system's is
                        // still in the system resources.
                        Locale.setDefault(Resources.getSystem().getConfiguration().locale);
                        // Play modes live in memory only; repeat is the default of MyApp and
                        // MusicPlay.
                        MyApp.PlayWay = MusicPlay.PLAY_WAY_REPEAT;
                        MyApp.PlayWay_Tidal = MusicPlay.PLAY_WAY_REPEAT;
                        if (MusicPlay.getMusicPlay() != null) {
                            MusicPlay.getMusicPlay().setPlayWay(MusicPlay.PLAY_WAY_REPEAT);
                        }
                        if (MusicPlay.getMusicPlayTidal() != null) {
                            MusicPlay.getMusicPlayTidal().setPlayWay(MusicPlay.PLAY_WAY_REPEAT);
                        }
                        progressBar.setVisibility(View.GONE);
                        infoDbUpdate.setText(getResources().getString(R.string.lay_done));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "restore failed", throwable);
                        progressBar.setVisibility(View.GONE);
                        infoDbUpdate.setText(String.valueOf(throwable.getMessage()));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        restoreSubscription.unsubscribe();
        super.onDestroy();
    }
}
