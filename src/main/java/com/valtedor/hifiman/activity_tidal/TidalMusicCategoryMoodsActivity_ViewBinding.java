/*
 * Connects each @BindView field of the moods page to its view inside a given source view, and
 * clears those fields again. The constructor looks up every id with findRequiredViewAsType, which
 * fails with the quoted field name in its message when a view is missing or has the wrong type.
 * unbind sets all nine fields to null and then drops the target.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;

/**
 * T is generic so the same binding can fill the fields of this activity or of a subclass.
 */
public class TidalMusicCategoryMoodsActivity_ViewBinding<T extends TidalMusicCategoryMoodsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TidalMusicCategoryMoodsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", LinearLayout.class);
        target.genresGridView = Utils.findRequiredViewAsType(source, R.id.genresGridView, "field 'genresGridView'", GridView.class);
        target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
        target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local lets the null check catch a second unbind, which throws
        // instead of passing silently.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.btnLeft = null;
        target.btnRight = null;
        target.toolbar = null;
        target.title = null;
        target.title2 = null;
        target.pageTitles = null;
        target.genresGridView = null;
        target.pageContent = null;
        target.miniPlayerView = null;

        // Dropping target after the fields are cleared is what makes a repeated unbind hit the
        // check above.
        this.target = null;
    }
}
