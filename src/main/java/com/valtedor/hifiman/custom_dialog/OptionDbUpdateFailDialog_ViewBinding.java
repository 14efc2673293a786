/*
 * Fills the seven view fields of an OptionDbUpdateFailDialog from views looked up by id in the
 * source view, and clears them on unbind. Utils.findRequiredViewAsType fails if an id is absent or
 * the view has another type. Once unbind has run, the target reference is null, and calling unbind
 * again throws IllegalStateException.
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

public class OptionDbUpdateFailDialog_ViewBinding<T extends OptionDbUpdateFailDialog> implements Unbinder {
  /**
   * Its null value after unbind is what the guard in unbind detects.
   */
  protected T target;

  @UiThread
  public OptionDbUpdateFailDialog_ViewBinding(T target, View source) {
    // The target is kept for the later unbind.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.iconDbUpdate = Utils.findRequiredViewAsType(source, R.id.icon_db_update, "field 'iconDbUpdate'", ImageView.class);
    target.infoDbUpdate = Utils.findRequiredViewAsType(source, R.id.info_db_update, "field 'infoDbUpdate'", TextView.class);
    target.confirmOk = Utils.findRequiredViewAsType(source, R.id.confirm_ok, "field 'confirmOk'", ImageView.class);
    target.confirmCancel = Utils.findRequiredViewAsType(source, R.id.confirm_cancel, "field 'confirmCancel'", ImageView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.iconDbUpdate = null;
    target.infoDbUpdate = null;
    target.confirmOk = null;
    target.confirmCancel = null;
    target.pageContent = null;

    // Leaves the binding unusable, so any later unbind fails the guard.
    this.target = null;
  }
}
