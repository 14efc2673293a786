/*
 * Inflates a toolbar layout holding a left and a right button, and wraps it with setters for their
 * backgrounds, click listeners, visibility and text. All three constructors run init, which adds
 * the layout at match-parent size and finds both buttons, so every setter works from construction
 * on; attrs is not read. Icons are button backgrounds, so setRightText turns the right icon into
 * plain text by clearing that background.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtedor.hifiman.R;

public class Toolbar extends RelativeLayout {
	private final Context context;
	private View view;
	private Button btnLeft,btnRight;
	/**
	 * Right button's layout width, captured by the first setRightText call; null until then, and
	 * setRightIcon never resets it.
	 */
	private Integer rightIconWidth;

	public Toolbar(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);// 加载xml文件
		this.context = context;
		init(attrs);
	}

	public Toolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);// 加载xml文件
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// 加载外面的布局
		view = View.inflate(context, R.layout.custom_db_music_toolbar, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);

		btnLeft = (Button) view.findViewById(R.id.btn_left);
		btnRight = (Button) view.findViewById(R.id.btn_right);
	}

	public void setLeftIcon(int resourceId){
		btnLeft.setBackgroundResource(resourceId);
	}

	public void setLeftIcon(int resourceId, int color){
		btnLeft.setBackgroundResource(resourceId);
		// mutate gives this button its own drawable state, so the tint does not spread to other
		// users of the same resource; SRC_IN keeps the icon's shape and fills it with the color.
		btnLeft.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public void setRightIcon(int resourceId){
		btnRight.setBackgroundResource(resourceId);
	}

	public void setOnLeftIconClickListener(OnClickListener listener){
		btnLeft.setOnClickListener(listener);
	}

	public void setOnRightIconClickListener(OnClickListener listener){
		btnRight.setOnClickListener(listener);
	}

	public void hideRightIcon(){
		btnRight.setVisibility(GONE);
	}

	public void hideLeftIcon(){
		btnLeft.setVisibility(GONE);
	}
	public void showRightIcon(){
		btnRight.setVisibility(VISIBLE);
	}

	public void showLeftIcon(){
		btnLeft.setVisibility(VISIBLE);
	}

	public void setRightText(String text){

		// Doubles the layout width the button had before the first call, so 50 becomes 100; later
		// calls keep 100. Match-parent and wrap-content widths are left as they are.
		if (rightIconWidth == null) {
			rightIconWidth = btnRight.getLayoutParams().width;
		}
		if (rightIconWidth > 0) {
			btnRight.getLayoutParams().width = rightIconWidth*2;
		}
		// Text keeps its given case; a later setRightIcon brings back a background but not the
		// original width.
		btnRight.setAllCaps(false);
		btnRight.setText(text);
		btnRight.setBackground(null);
	}
}
