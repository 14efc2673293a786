/*
 * Wires the views of an OptionRestoreSettingComfirmDialog through Butter Knife. The constructor
 * looks up seven views by id in the given root and assigns them to the dialog's fields, and
 * unbind() clears those same fields again. unbind() may run only once per binding, because it sets
 * target to null and then rejects a second call.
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

public class OptionRestoreSettingComfirmDialog_ViewBinding<T extends OptionRestoreSettingComfirmDialog> implements Unbinder {
    /**
     * The dialog being bound. It becomes null after unbind(), which is how a repeated unbind() is
     * detected.
     */
    protected T target;

    @UiThread
    public OptionRestoreSettingComfirmDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view is not of the stated
        // class. The quoted field name appears in that error message.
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
