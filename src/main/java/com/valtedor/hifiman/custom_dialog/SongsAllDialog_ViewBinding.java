/*
 * Connects a SongsAllDialog to its five views for Butter Knife. The constructor looks each id up
 * under source and assigns it to the dialog field of the same name. unbind() nulls those five
 * fields and then its own target.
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
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.SongsListView2;

public class SongsAllDialog_ViewBinding<T extends SongsAllDialog> implements Unbinder {
    protected T target;

    @UiThread
    public SongsAllDialog_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id, or a view of another class, makes this throw at bind time, with the field
        // named in the message.
        target.songsListView = Utils.findRequiredViewAsType(source, R.id.songsListView, "field 'songsListView'", SongsListView2.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", Button.class);
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", Button.class);
        target.navbar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navbar'", LinearLayout.class);
        target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() on this binding lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.songsListView = null;
        target.back = null;
        target.btnFinish = null;
        target.navbar = null;
        target.pageTitles = null;

        this.target = null;
    }
}
