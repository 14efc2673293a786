/*
 * Builds a small pick panel with an image, a title and an info line by inflating a fixed layout
 * into this RelativeLayout. Every constructor calls init, so the child views are ready as soon as
 * the object exists.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;

public class MusicPickPanel extends RelativeLayout {
    private final Context context;
    private ImageView leftImg;
    private TextView info;
    private TextView title;
    private View view;
    public MusicPickPanel(Context context) {
        super(context);
        this.context=context;
        init(context,null);
    }
    public MusicPickPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(context, attrs);
    }
    public MusicPickPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(context, attrs);
    }
    /**
     * The inflated root is given MATCH_PARENT params in place of its own XML layout attributes,
     * because it is inflated with a null root.
     */
    private void init(Context context, AttributeSet attrs){
        view=View.inflate(context, R.layout.custom_music_pick_panel, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        leftImg=(ImageView)view.findViewById(R.id.leftImg);
        title=(TextView)view.findViewById(R.id.title);
        info=(TextView)view.findViewById(R.id.info);
    }
    /**
     * The drawable is set as the background, so it is stretched to the ImageView's bounds.
     */
    public void setLeftImg(int resId){
        leftImg.setBackgroundResource(resId);
    }
    public void setInfo(String infoText){
        info.setText(infoText);
    }
    public void setTitle(String titleText){
        title.setText(titleText);
    }
}
