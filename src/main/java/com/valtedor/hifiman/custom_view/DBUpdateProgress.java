/*
 * Shows the progress of a database update with two text lines and a progress bar field. init
 * assigns the two TextViews with findViewById, so setDbUpdateInfo and setDbUpdateInfo2 work
 * straight after construction. progressBar is assigned only by DBUpdateProgress_ViewBinding, not
 * by init.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valtedor.hifiman.R;

public class DBUpdateProgress extends RelativeLayout {
    private final Context context;
    private View view;

    @BindView(R.id.db_update_info)
    TextView dbUpdateInfo;
    @BindView(R.id.db_update_info2)
    TextView dbUpdateInfo2;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public DBUpdateProgress(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public DBUpdateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public DBUpdateProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * attrs is not read. The inflated custom_db_update_progress layout fills this view with
     * match-parent size.
     */
    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_db_update_progress, null);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, viewLayoutParams);
        dbUpdateInfo = view.findViewById(R.id.db_update_info);
        dbUpdateInfo2 = view.findViewById(R.id.db_update_info2);
    }

    public void setDbUpdateInfo(String str){
        dbUpdateInfo.setText(str);
    }
    /**
     * Sets the second line independently of the first, so the owner can update either line alone.
     */
    public void setDbUpdateInfo2(String str){
        dbUpdateInfo2.setText(str);
    }

}
