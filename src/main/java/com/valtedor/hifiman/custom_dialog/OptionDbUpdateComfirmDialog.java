/*
 * Full-screen confirmation dialog whose OK icon asks the hosting BaseActivity to open
 * SettingDbUpdateActivity and then dismisses itself. Cancel and the toolbar's back icon both go
 * through onBackPressed, which for a Dialog performs the default cancel. The host activity keeps
 * running in every case.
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
import com.valtedor.hifiman.activity.SettingDbUpdateActivity;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class OptionDbUpdateComfirmDialog extends Dialog {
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
     * The context is cast to BaseActivity only inside the OK listener, so passing another context
     * type fails only when OK is tapped.
     */
    public OptionDbUpdateComfirmDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must precede setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_db_update_comfirm);
        // The views used below exist only after this bind, which follows setContentView.
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        // Only the left icon stays active, and it acts as back.
        toolbar.hideRightIcon();

        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pageTitles.setTitleText(getContext().getResources().getString(R.string.page_title_option_db));
        pageTitles.setTitle2Text(getContext().getResources().getString(R.string.skey_4));

        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).goPage(SettingDbUpdateActivity.class);
                // The dialog is dismissed after the page change is requested, and the host
                // activity is not finished.
                dismiss();
            }
        });

        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves exactly like the back icon.
                onBackPressed();
            }
        });

    }
}
