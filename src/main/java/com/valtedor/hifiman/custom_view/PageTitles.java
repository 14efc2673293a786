/*
 * Builds a two-line page header by inflating a fixed layout into this RelativeLayout from every
 * constructor and exposing setters for each line's text.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;

public class PageTitles extends RelativeLayout {
    private final Context context;
    private TextView title;
    private TextView title2;
    private View view;
    public PageTitles(Context context) {
        super(context);
        // The context field is assigned before init is called, because init inflates with that
        // field and would receive null if the order were reversed.
        this.context=context;
        init(null);
    }
    public PageTitles(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs);
    }

    public PageTitles(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // With a null root, the XML root's layout attributes are replaced by the MATCH_PARENT
        // params below, so the header fills this view.
        view=View.inflate(context, R.layout.custom_page_titles, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        title=(TextView)view.findViewById(R.id.title);
        title2=(TextView)view.findViewById(R.id.title2);
    }
    public void setTitleText(String titleText){
        title.setText(titleText);
    }
    public void setTitle2Text(String titleText){
        title2.setText(titleText);
    }
}
