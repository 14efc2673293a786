/*
 * Shows a message about a finished database update together with a "done" button. The two fields
 * carry @BindView annotations, and init also fills them with findViewById, so they are set even
 * when no binder is used. The owner sets the text and the done action through the setters.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valtedor.hifiman.R;

public class DBUpdateComplete extends RelativeLayout {
    private final Context context;
    private View view;

    @BindView(R.id.db_update_info)
    TextView dbUpdateInfo;
    @BindView(R.id.db_update_complete_done)
    Button dbUpdateCompleteDone;



    public DBUpdateComplete(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public DBUpdateComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public DBUpdateComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * attrs is not read. The inflated layout fills this view, and the lookups make setDbUpdateInfo
     * and setOnDoneClickListener usable straight after construction.
     */
    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_db_update_complete, null);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, viewLayoutParams);
        dbUpdateInfo = view.findViewById(R.id.db_update_info);
        dbUpdateCompleteDone = view.findViewById(R.id.db_update_complete_done);
    }

    public void setDbUpdateInfo(String str){
        dbUpdateInfo.setText(str);
    }

    /**
     * Each call replaces any previous listener on the done button.
     */
    public void setOnDoneClickListener(OnClickListener onClickListener){
        dbUpdateCompleteDone.setOnClickListener(onClickListener);
    }

}
