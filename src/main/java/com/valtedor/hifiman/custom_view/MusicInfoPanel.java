/*
 * Shows an icon and four read-only text lines, inflated from custom_music_info_panel to fill this
 * layout. The child views are looked up in onFinishInflate, so the panel must be inflated from XML
 * before any setter is called; until then the fields are null and setters throw.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;

public class MusicInfoPanel extends RelativeLayout {

    private View view;
    private ImageView leftImg;
    private TextView info;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private ImageView btn1;
    private ImageView btn2;


    public MusicInfoPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    private void init() {
        //加载布局文件
        view = View.inflate(getContext(), R.layout.custom_music_info_panel, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The inflated layout fills the whole panel.
        addView(view, params);

        // Lookups search the inflated child, which must contain every one of these ids.
        leftImg = (ImageView) view.findViewById(R.id.leftImg);
        info = (TextView) view.findViewById(R.id.info);
        info2 = (TextView) view.findViewById(R.id.info2);
        info3 = (TextView) view.findViewById(R.id.info3);
        info4 = (TextView) view.findViewById(R.id.info4);

        btn1 = (ImageView) view.findViewById(R.id.btn1);
        btn2 = (ImageView) view.findViewById(R.id.btn2);

    }


    /**
     * The resource becomes the image view's background, not its source drawable.
     */
    public void setLeftImg(int resId) {
        leftImg.setBackgroundResource(resId);
    }

    public void setInfo(String text) {
        info.setText(text);
    }

    public void setInfo2(String text) {
        info2.setText(text);
    }

    public void setInfo3(String text) {
        info3.setText(text);
    }


    public void setInfo4(String text) {
        info4.setText(text);
    }

}
