/*
 * Fills the two text fields and the progress bar of a DBUpdateProgress from a source view, then
 * sets them back to null on unbind. Each field is looked up by id and checked against its expected
 * widget type. Construction and unbinding are meant for the UI thread, and each binding can be
 * cleared once.
 */
package com.valtedor.hifiman.custom_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class DBUpdateProgress_ViewBinding<T extends DBUpdateProgress> implements Unbinder {
    protected T target;

    @UiThread
    public DBUpdateProgress_ViewBinding(T target, View source) {
        this.target = target;

        target.dbUpdateInfo = Utils.findRequiredViewAsType(source, R.id.db_update_info, "field 'dbUpdateInfo'", TextView.class);
        target.dbUpdateInfo2 = Utils.findRequiredViewAsType(source, R.id.db_update_info2, "field 'dbUpdateInfo2'", TextView.class);
        // This is the one place shown that assigns progressBar. It throws if source has no
        // progressBar id or that view is not a ProgressBar.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind again after a successful unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dbUpdateInfo = null;
        target.dbUpdateInfo2 = null;
        target.progressBar = null;

        this.target = null;
    }
}
