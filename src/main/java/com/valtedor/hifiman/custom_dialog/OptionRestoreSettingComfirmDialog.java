/*
 * Full-screen confirmation dialog whose OK icon asks the hosting BaseActivity to open
 * SettingRestoreSettingActivity and then dismisses itself. Cancel and the toolbar back icon both
 * go through onBackPressed, which for a Dialog performs the default cancel. The host activity is
 * never finished here, and the title comes from page_title_option_restore.
 */
package com.valtedor.hifiman.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity.SettingRestoreSettingActivity;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class OptionRestoreSettingComfirmDialog extends Dialog {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.icon_db_update)
    ImageView iconDbUpdate;
    @BindView(R.id.info_db_update)
    TextView infoDbUpdate;
    @BindView(R.id.confirm_ok)
    ImageView confirmOk;
    @BindView(R.id.confirm_cancel)
    ImageView confirmCancel;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;

    /**
     * The context is cast to BaseActivity only when OK is tapped, so a wrong context type shows up
     * only then.
     */
    public OptionRestoreSettingComfirmDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature must be requested before setContentView, and ButterKnife can bind
        // only after the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_restore_setting_comfirm);
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        // Only the left back icon stays active.
        toolbar.hideRightIcon();

        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pageTitles.setTitleText(getContext().getResources().getString(R.string.page_title_option_restore));
        pageTitles.setTitle2Text(getContext().getResources().getString(R.string.skey_4));

        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).goPage(SettingRestoreSettingActivity.class);
                // Dismissing after goPage leaves the host activity in place under the opened page.
                dismiss();
            }
        });

        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the toolbar back icon.
                onBackPressed();
            }
        });
    }
}
