/*
 * Each row of the settings list either opens its page straight away through goPage or, for the
 * three rows that change stored data, first shows a confirm dialog built on this activity. Views
 * are bound in onCreate, after the layout is set. The titles and the information row's text are
 * set in onStart, so they are read from resources again each time the page comes back into view.
 * The toolbar's left icon acts as back and its right icon is hidden.
 */
package com.valtedor.hifiman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_dialog.OptionDbUpdateComfirmDialog;
import com.valtedor.hifiman.custom_dialog.OptionRestoreSettingComfirmDialog;
import com.valtedor.hifiman.custom_dialog.OptionStickFormateComfirmDialog;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.util.MusicPlay;

/**
 * The settings list opened from the home toolbar. Database update, restore and stick format first
 * ask in their Option* dialog, which opens the matching page on OK.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.option_connect_device)
    TextView optionConnectDevice;
    @BindView(R.id.option_language)
    TextView optionLanguage;
    @BindView(R.id.option_db_update)
    TextView optionDbUpdate;
    @BindView(R.id.option_restore_setting)
    TextView optionRestoreSetting;
    @BindView(R.id.option_stick_formate)
    TextView optionStickFormate;
    @BindView(R.id.option_information)
    TextView optionInformation;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView: binding looks the views up in the layout just set and throws
        // if one is missing.
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageTitles.setTitleText(getResources().getString(R.string.skey_4));
        pageTitles.setTitle2Text(getResources().getString(R.string.app_name));
        optionInformation.setText(getResources().getString(R.string.page_title_option_information));
    }

    /**
     * A device is connected while the player knows an LHDC device, the same test
     * DatabaseUpdateActivity makes.
     */
    @OnClick(R.id.option_connect_device)
    public void onOptionConnectDeviceClicked() {
        // The null check comes first, so while no player exists the user goes to the page for
        // connecting, the same as when the player has no LHDC device.
        if (MusicPlay.getMusicPlay() != null && MusicPlay.getMusicPlay().useCustomSoundDevice()) {
            goPage(ConnectedDeviceActivity.class);
        } else {
            goPage(ConnectDeviceActivity.class);
        }
    }

    @OnClick(R.id.option_language)
    public void onOptionLanguageClicked() {
        goPage(SettingLanguageActivity.class);
    }

    @OnClick(R.id.option_db_update)
    public void onOptionDbUpdateClicked() {
        new OptionDbUpdateComfirmDialog(this).show();
    }

    @OnClick(R.id.option_restore_setting)
    public void onOptionRestoreSettingClicked() {
        new OptionRestoreSettingComfirmDialog(this).show();
    }

    @OnClick(R.id.option_stick_formate)
    public void onOptionStickFormateClicked() {
        new OptionStickFormateComfirmDialog(this).show();
    }

    @OnClick(R.id.option_information)
    public void onOptionInformationClicked() {
        // Opens the information page, which reads the device details again on each start.
        goPage(SettingInformationActivity.class);
    }
}
