/*
 * Shows a prompt from custom_db_update_again with an "again" button and a "cancel" button. The
 * view handles no clicks itself: its owner supplies both actions through the two setters. The
 * buttons exist from construction on, so the setters can be called at any time.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtedor.hifiman.R;

public class DBUpdateAgain extends RelativeLayout {
    private final Context context;
    private View view;
    private Button btnAgain, btnCancel;


    public DBUpdateAgain(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public DBUpdateAgain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public DBUpdateAgain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * attrs is not read. The inflated layout fills this view, and both buttons are looked up here
     * so the setters have views to target.
     */
    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_db_update_again, null);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, viewLayoutParams);

        btnAgain = view.findViewById(R.id.public_btn_again);
        btnCancel = view.findViewById(R.id.public_btn_cancel);
    }

    /**
     * Each call replaces the previous listener on the button. Passing null removes the action.
     */
    public void setOnAgainClickListener(OnClickListener onClickListener) {
        btnAgain.setOnClickListener(onClickListener);
    }

    public void setOnCancelClickListener(OnClickListener onClickListener) {
        btnCancel.setOnClickListener(onClickListener);
    }

}
