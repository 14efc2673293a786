/*
 * Shows the connected-device page. onCreate binds its views and makes the image button open
 * DatabaseUpdateActivity through goPage. onStart sets both titles.
 */
package com.valtedor.hifiman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;

public class ConnectedDeviceActivity extends BaseActivity {
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.deviceInfo)
    TextView deviceInfo;
    @BindView(R.id.deviceInfo2)
    TextView deviceInfo2;
    @BindView(R.id.device_custom_name)
    EditText deviceCustomName;
    @BindView(R.id.device_info_wrapper)
    LinearLayout deviceInfoWrapper;
    @BindView(R.id.device_custom_name_do)
    ImageView deviceCustomNameDo;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_device);
        // Binding comes after setContentView because the lookups need the inflated layout.
        ButterKnife.bind(this);

        // The image tap is the only action this page sets up, and it leads on to
        // DatabaseUpdateActivity.
        deviceCustomNameDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(DatabaseUpdateActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the titles are applied again each time the page becomes visible.
        pageTitles.setTitleText(getResources().getString(R.string.page_title_connected_device));
        pageTitles.setTitle2Text(getResources().getString(R.string.page_title2_connect_device));
    }
}
