/*
 * Full-screen dialog with three exits, each of which asks the hosting BaseActivity to open a page
 * and then finishes that activity. OK opens SettingDbUpdateActivity, while cancel and the toolbar
 * back icon both open SettingActivity. None of the listeners dismisses the dialog directly. The
 * hardware back key keeps the default Dialog cancel and leaves the host open.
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
import com.valtedor.hifiman.activity.SettingActivity;
import com.valtedor.hifiman.activity.SettingDbUpdateActivity;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class OptionDbUpdateFailDialog extends Dialog {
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
    @BindView(R.id.confirm_ok)
    ImageView confirmOk;
    @BindView(R.id.confirm_cancel)
    ImageView confirmCancel;

    /**
     * Each listener casts the context to BaseActivity, so a different context type fails only when
     * a button is tapped.
     */
    public OptionDbUpdateFailDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The feature request must come before setContentView, and binding needs the layout
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_db_update_fail);
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();

        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goPage(SettingActivity.class);
                ((BaseActivity)context).finish();
            }
        });

        pageTitles.setTitleText(getContext().getResources().getString(R.string.page_title_option_db));
        pageTitles.setTitle2Text(getContext().getResources().getString(R.string.skey_4));

        // OK leads to SettingDbUpdateActivity rather than SettingActivity, the only exit here that
        // does.
        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goPage(SettingDbUpdateActivity.class);
                ((BaseActivity)context).finish();
            }
        });

        // Cancel takes the same path as the toolbar back icon.
        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goPage(SettingActivity.class);
                ((BaseActivity)context).finish();
            }
        });
    }
}
