package com.valtedor.hifiman.activity;

import android.content.res.Resources;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.util.BaseGlobal;

import java.util.Locale;

/**
 * Puts the settings the app keeps back to their defaults, then shows that it is done. No device
 * command is sent: the language goes back to the system's, the local and Tidal play modes to
 * repeat, and the equalizer to no preset.
 */
public class SettingRestoreSettingActivity extends SettingTaskActivity {
    /**
     * SVMediaCodec keeps the equalizer in these preferences; without the selected key SVEqualizer
     * starts with no preset.
     */
    private static final String EQUALIZER_SETTING = "EqualizerSetting";
    private static final String EQUALIZER_SELECTED = "Ext_EqualizerSelected";

    @Override
    protected int layout() {
        return R.layout.activity_setting_restore_setting;
    }

    @Override
    protected int title() {
        return R.string.page_title_option_restore;
    }

    @Override
    protected void work() {
        BaseGlobal.getSharedPref(this, EQUALIZER_SETTING).edit().remove(EQUALIZER_SELECTED).commit();
    }

    @Override
    protected void afterWork() {
        // An empty language is what checkLanguage reads as "follow the system locale"
        // (Locale.getDefault); it applies it on the next page start. Removed here on the main
        // thread, after this page's own onStart has run checkLanguage (which writes the language
        // back), not racing it.
        BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE).edit().remove("app_language").commit();
        // setAppLocale made the app's language the JVM default; the system's is still in the
        // system resources.
        Locale.setDefault(Resources.getSystem().getConfiguration().locale);
        // Play modes live in memory only; repeat is the default of MyApp and MusicPlay.
        MyApp.PlayWay = MusicPlay.PLAY_WAY_REPEAT;
        MyApp.PlayWay_Tidal = MusicPlay.PLAY_WAY_REPEAT;
        if (MusicPlay.getMusicPlay() != null) {
            MusicPlay.getMusicPlay().setPlayWay(MusicPlay.PLAY_WAY_REPEAT);
        }
        if (MusicPlay.getMusicPlayTidal() != null) {
            MusicPlay.getMusicPlayTidal().setPlayWay(MusicPlay.PLAY_WAY_REPEAT);
        }
    }
}
