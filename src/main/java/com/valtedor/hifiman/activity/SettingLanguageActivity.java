/*
 * Settings screen that lets the user pick one of six app languages. Each toggle handler unchecks
 * every toggle, checks the chosen one, applies the locale through MyApp.setAppLocale, and writes a
 * language code under "app_language" in the shared preference store. If that code differs from the
 * one read in the last onResume, the handler restarts the app from LogoActivity. onResume reads
 * the stored code into the language field and checks the matching toggle. That field is the only
 * state shared between onResume and the click handlers.
 */
package com.valtedor.hifiman.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.util.BaseGlobal;

import java.util.Locale;

public class SettingLanguageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;

    @BindView(R.id.option_lang_icon_zh_cn)
    ToggleButton option_lang_icon_zh_cn;
    @BindView(R.id.option_lang_icon_zh_cn_title)
    TextView option_lang_icon_zh_cn_title;

    @BindView(R.id.option_lang_icon_zh_tw)
    ToggleButton option_lang_icon_zh_tw;
    @BindView(R.id.option_lang_icon_zh_tw_title)
    TextView option_lang_icon_zh_tw_title;

    @BindView(R.id.option_lang_icon_en)
    ToggleButton option_lang_icon_en;
    @BindView(R.id.option_lang_icon_en_title)
    TextView option_lang_icon_en_title;

    @BindView(R.id.option_lang_icon_jp)
    ToggleButton option_lang_icon_jp;
    @BindView(R.id.option_lang_icon_jp_title)
    TextView option_lang_icon_jp_title;

    @BindView(R.id.option_lang_icon_de)
    ToggleButton option_lang_icon_de;
    @BindView(R.id.option_lang_icon_de_title)
    TextView option_lang_icon_de_title;

    @BindView(R.id.option_lang_icon_fr)
    ToggleButton option_lang_icon_fr;
    @BindView(R.id.option_lang_icon_fr_title)
    TextView option_lang_icon_fr_title;

    @BindView(R.id.pageContent)
    RelativeLayout pageContent;

    /**
     * Holds the code read in onResume; the click handlers compare their own code against it to
     * decide whether a restart is needed.
     */
    private String language = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        // Binding must follow setContentView because it looks views up in the layout just set; the
        // toolbar calls below need the bound field.
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves exactly like the system back action.
                onBackPressed();
            }
        });
    }

    /**
     * Every handler and every onResume branch calls this before checking a single toggle, so
     * exactly one of the six ends up checked.
     */
    private void restAllBotton(){
        option_lang_icon_zh_cn.setChecked(false);
        option_lang_icon_zh_tw.setChecked(false);
        option_lang_icon_en.setChecked(false);
        option_lang_icon_jp.setChecked(false);
        option_lang_icon_de.setChecked(false);
        option_lang_icon_fr.setChecked(false);
    }

    @OnClick(R.id.option_lang_icon_zh_cn)
    public void onOption_lang_icon_zh_cnClicked() {
        restAllBotton();
        option_lang_icon_zh_cn.setChecked(true);
        // The locale is applied before the code is saved and before a possible restart, so the
        // current context already uses it.
        MyApp.setAppLocale(this, Locale.CHINA);
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        // commit() writes synchronously; its boolean result is ignored, but the value is stored
        // before RebootPage runs below.
        mSharedPref.edit().putString("app_language","zh_CN").commit();
        // Example: onResume read "en" and the user taps Simplified Chinese; "en" differs from
        // "zh_CN", so the app restarts. Tapping the language that is already selected only
        // reapplies the locale and rewrites the same code, with no restart.
        if(!language.equals("zh_CN")) {
            RebootPage();
        }
    }

    @OnClick(R.id.option_lang_icon_zh_tw)
    public void onOption_lang_icon_zh_twClicked() {
        restAllBotton();
        option_lang_icon_zh_tw.setChecked(true);
        MyApp.setAppLocale(this, Locale.TAIWAN);
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        mSharedPref.edit().putString("app_language","zh_TW").commit();
        if(!language.equals("zh_TW")) {
            RebootPage();
        }
    }

    @OnClick(R.id.option_lang_icon_en)
    public void onOption_lang_icon_enClicked() {
        restAllBotton();
        option_lang_icon_en.setChecked(true);
        MyApp.setAppLocale(this, Locale.ENGLISH);
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        mSharedPref.edit().putString("app_language","en").commit();
        if(!language.equals("en")) {
            RebootPage();
        }
    }

    @OnClick(R.id.option_lang_icon_jp)
    public void onOption_lang_icon_jpClicked() {
        restAllBotton();
        option_lang_icon_jp.setChecked(true);
        // Japanese is stored as "ja" while the views use "jp"; onResume checks for "ja", so these
        // two strings must stay equal.
        MyApp.setAppLocale(this, Locale.JAPAN);
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        mSharedPref.edit().putString("app_language","ja").commit();
        if(!language.equals("ja")) {
            RebootPage();
        }
    }

    @OnClick(R.id.option_lang_icon_de)
    public void onOption_lang_icon_deClicked() {
        restAllBotton();
        option_lang_icon_de.setChecked(true);
        MyApp.setAppLocale(this, Locale.GERMAN);
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        mSharedPref.edit().putString("app_language","de").commit();
        if(!language.equals("de")){
            RebootPage();
        }
    }

    @OnClick(R.id.option_lang_icon_fr)
    public void onOption_lang_icon_frClicked() {
        restAllBotton();
        option_lang_icon_fr.setChecked(true);
        // French uses the country locale FRANCE but stores only the language code "fr", which is
        // what onResume matches.
        MyApp.setAppLocale(this, Locale.FRANCE);
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        mSharedPref.edit().putString("app_language","fr").commit();
        if(!language.equals("fr")){
            RebootPage();
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, including screens
     * built under the old locale, and makes LogoActivity the new root; finish() also ends this
     * screen.
     */
    private void RebootPage(){
        Intent intent = new Intent(this, LogoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Titles are set on every start, from the resources in effect at that moment.
        pageTitles.setTitleText(getResources().getString(R.string.language_setting));
        pageTitles.setTitle2Text(getResources().getString(R.string.page_title2_option_lang));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mSharedPref = BaseGlobal.getSharedPref(this,MyApp.APP_LANGUAGE);
        // A missing key yields "en", the same as the field default.
        language = mSharedPref.getString("app_language","en");
        // Logs the code that was read, which helps trace which toggle the chain below will check.
        Log.d("LANG","language"+language);
        // Maps each stored code to its toggle; "en" and any code not listed here fall to the final
        // branch and check English.
        if(language.equals("zh_TW")) {
            restAllBotton();
            option_lang_icon_zh_tw.setChecked(true);
        }else if(language.equals("zh_CN")){
            restAllBotton();
            option_lang_icon_zh_cn.setChecked(true);
        }else if(language.equals("ja")){
            restAllBotton();
            option_lang_icon_jp.setChecked(true);
        }else if(language.equals("de")){
            restAllBotton();
            option_lang_icon_de.setChecked(true);
        }else if(language.equals("fr")){
            restAllBotton();
            option_lang_icon_fr.setChecked(true);
        } else{
            restAllBotton();
            option_lang_icon_en.setChecked(true);
        }
    }

    /**
     * onPause, onStop and onDestroy only call the superclass and add no behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
