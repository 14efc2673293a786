/*
 * Inflates login_dialog_for_8 into this LinearLayout, then sizes its inner myView panel to 80% of
 * the display width and 55% of its height. The display size is read from the hosting activity's
 * window manager.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpoitufyMusicCategoryActivity;

public class LoginDialogFor8 extends LinearLayout {
    private View loginView;

    private ImageView close;
    private RelativeLayout myView;

    /**
     * Only this constructor inflates the layout and looks up the children. A view built through
     * the two-argument constructor alone has no inflated content and null fields.
     */
    public LoginDialogFor8(Context context) {
        this(context, null);
        loginView = LayoutInflater.from(context).inflate(R.layout.login_dialog_for_8, this);
        initView();
        setListener();
    }

    public LoginDialogFor8(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    private void initView() {
        myView = findViewById(R.id.myView);
        DisplayMetrics dm = new DisplayMetrics();
        ((SpoitufyMusicCategoryActivity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myView.getLayoutParams();
        // The (int) casts truncate: a 1080x1920 display gives width 864 and height 1056.
        params.width = (int) (dm.widthPixels * 0.8);
        params.height = (int) (dm.heightPixels * 0.55);

        close = findViewById(R.id.close);

    }

    private void setListener() {
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


}
