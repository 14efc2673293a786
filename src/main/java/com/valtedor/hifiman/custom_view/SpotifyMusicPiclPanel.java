/*
 * Custom panel that inflates a fixed layout with two images and two text lines and provides a
 * setter for each. Every constructor stores the context and then runs init, so all four child
 * views are found before any setter can be called.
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

public class SpotifyMusicPiclPanel extends RelativeLayout {
    private final Context context;
    private ImageView leftImg;
    private ImageView img;
    private TextView info;
    private TextView title;

    private View view;
    public SpotifyMusicPiclPanel(final Context context) {
        super(context);
        this.context = context;
        init(null);
    }


    public SpotifyMusicPiclPanel(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public SpotifyMusicPiclPanel(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs){
        view = View.inflate(context, R.layout.custom_tidal_music_pick_panel, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        leftImg = view.findViewById(R.id.leftImg);
        img = view.findViewById(R.id.imgTitle);
        title = view.findViewById(R.id.title);
        info = view.findViewById(R.id.info);

    }

    /**
     * Sets the view's background, not its image content, so the drawable is stretched to the
     * view's bounds.
     */
    public void setLeftImg(int resourceId){
        leftImg.setBackgroundResource(resourceId);
    }


    public void setImg(int resourceId){
        img.setBackgroundResource(resourceId);
    }

    public void setInfo(String info){
        this.info.setText(info);
    }

    public void setTitle(String title){
        this.title.setText(title);
    }
}
