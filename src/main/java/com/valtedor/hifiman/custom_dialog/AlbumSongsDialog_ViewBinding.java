/*
 * Connects AlbumSongsDialog's @BindView fields to views in a given root view and later releases
 * them. Each field is assigned directly, which works because those fields are package-private in
 * the same package. unbind nulls the fields and then the target, so it can run only once.
 */
package com.valtedor.hifiman.custom_dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.AlbumSongsListView;
import com.valtedor.hifiman.custom_view.PageTitles;

public class AlbumSongsDialog_ViewBinding<T extends AlbumSongsDialog> implements Unbinder {
    protected T target;

    /**
     * Fails with an exception naming the field if an id is missing from source or belongs to a
     * view of another type. The annotation marks it for the UI thread.
     */
    @UiThread
    public AlbumSongsDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", Button.class);
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", Button.class);
        target.navbar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navbar'", LinearLayout.class);
        target.albumSongsListView = Utils.findRequiredViewAsType(source, R.id.albumSongsListView, "field 'albumSongsListView'", AlbumSongsListView.class);
        target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back = null;
        target.btnFinish = null;
        target.navbar = null;
        target.albumSongsListView = null;
        target.pageTitles = null;

        this.target = null;
    }
}
