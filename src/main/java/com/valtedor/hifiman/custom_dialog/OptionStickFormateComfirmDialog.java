/*
 * Shows a full-screen confirmation page with no title bar before formatting. Confirming opens
 * SettingStickFormateActivity through the hosting BaseActivity and closes the dialog, while the
 * toolbar back icon and the cancel button both go through onBackPressed. All setup happens in the
 * constructor, which fixes the order: window flags and features first, then the layout, then view
 * binding, then the listeners that use the bound fields.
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
import com.valtedor.hifiman.activity.SettingStickFormateActivity;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class OptionStickFormateComfirmDialog extends Dialog {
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

    public OptionStickFormateComfirmDialog(@NonNull final Context context) {
        super(context, android.R.style.Theme_Light);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_stick_formate_comfirm);
        // Fills the @BindView fields through OptionStickFormateComfirmDialog_ViewBinding. Every
        // field used below depends on this running after setContentView.
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionStickFormateComfirmDialog.this.onBackPressed();
            }
        });

        pageTitles.setTitleText(getContext().getResources().getString(R.string.page_title_option_stick_formate));
        pageTitles.setTitle2Text(getContext().getResources().getString(R.string.skey_4));

        // The context is cast to BaseActivity only when OK is tapped. A context of any other type
        // therefore fails with ClassCastException at that tap, not when the dialog is built.
        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goPage(SettingStickFormateActivity.class);
                dismiss();
            }
        });
        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionStickFormateComfirmDialog.this.onBackPressed();
            }
        });
    }
}
