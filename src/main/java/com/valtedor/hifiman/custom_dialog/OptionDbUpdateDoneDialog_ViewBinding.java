/*
 * Assigns the six view fields of an OptionDbUpdateDoneDialog from views found by id in the source
 * view, and clears them again. Utils.findRequiredViewAsType fails on a missing id or a view of the
 * wrong type. After unbind, the fields and the stored target are null, so a repeat call throws
 * IllegalStateException.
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

public class OptionDbUpdateDoneDialog_ViewBinding<T extends OptionDbUpdateDoneDialog> implements Unbinder {
  protected T target;

  @UiThread
  public OptionDbUpdateDoneDialog_ViewBinding(T target, View source) {
    // This is kept so unbind can null the same instance's fields.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.iconDbUpdate = Utils.findRequiredViewAsType(source, R.id.icon_db_update, "field 'iconDbUpdate'", ImageView.class);
    target.infoDbUpdate = Utils.findRequiredViewAsType(source, R.id.info_db_update, "field 'infoDbUpdate'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Repeated unbinding is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.iconDbUpdate = null;
    target.infoDbUpdate = null;
    target.done = null;
    target.pageContent = null;

    // Nulling the target arms the guard for any later call.
    this.target = null;
  }
}
