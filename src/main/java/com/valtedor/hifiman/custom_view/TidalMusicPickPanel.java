/*
 * Inflates a fixed panel layout into this RelativeLayout and offers setters for its two images and
 * two text lines. Each constructor ends in init, which adds the layout at match-parent size and
 * looks up the four views once, so the setters work right after construction. The attrs argument
 * reaches init but is not read there.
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

public class TidalMusicPickPanel extends RelativeLayout {
	private final Context context;
	private View view;
	/**
	 * img is bound to the imgTitle id in the layout.
	 */
	private ImageView leftImg,img;
	private TextView info,title;

	public TidalMusicPickPanel(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public TidalMusicPickPanel(Context context, AttributeSet attrs) {
		super(context, attrs);// 加载xml文件
		this.context = context;
		init(attrs);
	}

	public TidalMusicPickPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);// 加载xml文件
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// 加载外面的布局
		view = View.inflate(context, R.layout.custom_tidal_music_pick_panel, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);

		leftImg = (ImageView) view.findViewById(R.id.leftImg);
		img = (ImageView) view.findViewById(R.id.imgTitle);
		title = (TextView) view.findViewById(R.id.title);
		info = (TextView) view.findViewById(R.id.info);
	}

	public void setLeftImg(int resourceId){
		// Sets the resource as the view's background, not its image source, so it stretches to the
		// view's bounds.
		leftImg.setBackgroundResource(resourceId);
	}

	public void setImg(int resourceId){
		img.setBackgroundResource(resourceId);
	}

	public void setInfo(String text){
		info.setText(text);
	}

	public void setTitle(String text){
		title.setText(text);
	}


}
