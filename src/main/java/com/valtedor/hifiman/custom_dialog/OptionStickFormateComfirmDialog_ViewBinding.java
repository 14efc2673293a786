/*
 * Binds the seven views of an OptionStickFormateComfirmDialog for Butter Knife. The constructor
 * resolves each view id inside source and stores it in the matching dialog field, and unbind()
 * sets all seven fields back to null so the dialog no longer holds the views. The binding is
 * single-use: after unbind() target is null and a further call throws.
 */
package com.valtedor.hifiman.custom_dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class OptionStickFormateComfirmDialog_ViewBinding<T extends OptionStickFormateComfirmDialog> implements Unbinder {
    protected T target;

    @UiThread
    public OptionStickFormateComfirmDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is absent under source or names a view that is not a Toolbar. The same
        // holds for each following lookup with its own class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
        target.iconDbUpdate = Utils.findRequiredViewAsType(source, R.id.icon_db_update, "field 'iconDbUpdate'", ImageView.class);
        target.infoDbUpdate = Utils.findRequiredViewAsType(source, R.id.info_db_update, "field 'infoDbUpdate'", TextView.class);
        target.confirmOk = Utils.findRequiredViewAsType(source, R.id.confirm_ok, "field 'confirmOk'", ImageView.class);
        target.confirmCancel = Utils.findRequiredViewAsType(source, R.id.confirm_cancel, "field 'confirmCancel'", ImageView.class);
        target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind() on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.pageTitles = null;
        target.iconDbUpdate = null;
        target.infoDbUpdate = null;
        target.confirmOk = null;
        target.confirmCancel = null;
        target.pageContent = null;

        this.target = null;
    }
}
