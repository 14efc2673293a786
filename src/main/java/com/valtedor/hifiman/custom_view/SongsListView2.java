/*
 * A SongsListView whose constructor runs init again after the parent's constructor has.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.util.AttributeSet;

public class SongsListView2 extends SongsListView{
    public SongsListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }
}
