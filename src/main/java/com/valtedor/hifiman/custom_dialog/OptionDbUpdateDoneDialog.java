/*
 * Full-screen dialog whose toolbar back icon and done icon take the same path: they ask the
 * hosting BaseActivity to open SettingActivity and then finish that activity. Neither listener
 * dismisses the dialog itself. The hardware back key is not overridden, so it performs the default
 * Dialog cancel and leaves the host activity open.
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
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class OptionDbUpdateDoneDialog extends Dialog {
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
    @BindView(R.id.done)
    ImageView done;

    /**
     * The context must be a BaseActivity, since both listeners cast it; the cast happens only when
     * one of them is tapped.
     */
    public OptionDbUpdateDoneDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must come before setContentView, and the bind that follows needs the inflated
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_db_update_done);
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();

        // Unlike the confirmation dialogs, this back icon does not call onBackPressed. It leaves
        // for SettingActivity and closes the host.
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goPage(SettingActivity.class);
                ((BaseActivity)context).finish();
            }
        });

        pageTitles.setTitleText(getContext().getResources().getString(R.string.page_title_option_db));
        pageTitles.setTitle2Text(getContext().getResources().getString(R.string.skey_4));

        // Same effect as the back icon, so the screen has two identical exits.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goPage(SettingActivity.class);
                ((BaseActivity)context).finish();
            }
        });


    }
}
