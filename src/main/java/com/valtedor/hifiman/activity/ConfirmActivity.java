/*
 * Confirmation screen built on BaseActivity. onCreate binds its views through ButterKnife, wires
 * the OK image to back navigation and wires the cancel image to open MainActivity. On every
 * onStart the icon and device-info area are hidden again, and a launch with
 * ACTION_CONNECTION_FAILED fills in the connection-failed titles and message and shows the
 * device-info area.
 */
package com.valtedor.hifiman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;

public class ConfirmActivity extends BaseActivity {

    /**
     * Pass this as the action to goPage(Class, String) to open the connection-failed variant of
     * this page.
     */
    public static final String ACTION_CONNECTION_FAILED = "com.valtedor.hifiman.connection_failed";

    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.deviceInfo)
    TextView deviceInfo;
    @BindView(R.id.deviceInfo2)
    TextView deviceInfo2;
    @BindView(R.id.device_info_wrapper)
    LinearLayout deviceInfoWrapper;
    @BindView(R.id.confirm_ok)
    ImageView confirmOk;
    @BindView(R.id.confirm_cancel)
    ImageView confirmCancel;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.confirm_info)
    TextView confirmInfo;
    @BindView(R.id.confirm_icon)
    ImageView confirmIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        // Must follow setContentView so that the bound ids exist in the inflated layout; the
        // generated binding fills the @BindView fields.
        ButterKnife.bind(this);

        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity on top without finishing this screen.
                goPage(MainActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        //init views
        confirmIcon.setVisibility(View.GONE);
        deviceInfoWrapper.setVisibility(View.GONE);

        // show Connection Failed page
        if (getIntent().getAction().equals(ACTION_CONNECTION_FAILED)) {
            pageTitles.setTitleText(getResources().getString(R.string.page_title_connected_device));
            pageTitles.setTitle2Text(getResources().getString(R.string.page_title2_connect_device));
            confirmInfo.setText(R.string.connection_failed);
            deviceInfoWrapper.setVisibility(View.VISIBLE);
        }
    }
}
