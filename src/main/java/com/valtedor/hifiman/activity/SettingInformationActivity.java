/*
 * Every value is read in onStart, so leaving and returning to the page shows the device MusicPlay
 * holds at that moment. Each detail is passed as the argument of a label string resource, and both
 * a missing device and a null detail become the empty string, leaving just the label. The app
 * version comes from the package manager for this app's own package.
 */
package com.valtedor.hifiman.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrafen.lhdclib.LHDCDevice;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.util.MusicPlay;

/**
 * Shows the connected LHDC device's details and the app's version. Without a device, or before
 * the device has reported a detail, that value is left empty.
 */
public class SettingInformationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.modelName)
    TextView modelName;
    @BindView(R.id.fw_ver)
    TextView fwVer;
    @BindView(R.id.manufacturer)
    TextView manufacturer;
    @BindView(R.id.vendor_specific)
    TextView vendorSpecific;
    @BindView(R.id.app_version)
    TextView appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_information);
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
        pageTitles.setTitleText(getResources().getString(R.string.page_title_option_information));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_4));

        // MusicPlay keeps the device from the last DeviceInfoUpdated event; it is null while no
        // device is connected.
        LHDCDevice device = MusicPlay.localDev;
        // The ternary is needed because device may be null; orEmpty then covers a device that has
        // not reported this detail.
        deviceName.setText(getString(R.string.lay_info_device_name, device == null ? "" : orEmpty(device.getDeviceName())));
        modelName.setText(getString(R.string.lay_info_model, device == null ? "" : orEmpty(device.getModelName())));
        fwVer.setText(getString(R.string.lay_info_fw_ver, device == null ? "" : orEmpty(device.getFWVer())));
        manufacturer.setText(getString(R.string.lay_info_manufacturer, device == null ? "" : orEmpty(device.getManufacturer())));
        vendorSpecific.setText(getString(R.string.lay_info_vendor, device == null ? "" : orEmpty(device.getVendorSpecific())));

        String versionName = "";
        try {
            // Reads this app's own package; versionName can be null when none is declared, which
            // orEmpty turns into empty.
            versionName = orEmpty(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged; versionName stays empty and the label still shows.
            e.printStackTrace();
        }
        appVersion.setText(getString(R.string.lay_info_app_version, versionName));
    }

    /**
     * Keeps null out of the format calls, where a null argument would print as the word null; for
     * example, a device with no model name shows the model label with nothing after it.
     */
    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
