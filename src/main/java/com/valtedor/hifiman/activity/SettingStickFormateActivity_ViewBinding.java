/*
 * Fills the stick-format screen's toolbar, title bar, database-update icon and message, content
 * container and progress bar from a source view into the target activity's fields. unbind() nulls
 * those six fields and the target reference, so it must follow the constructor and run only once.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class SettingStickFormateActivity_ViewBinding<T extends SettingStickFormateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingStickFormateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required; an absent id or a view of the wrong type fails with an exception
    // that names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.iconDbUpdate = Utils.findRequiredViewAsType(source, R.id.icon_db_update, "field 'iconDbUpdate'", ImageView.class);
    target.infoDbUpdate = Utils.findRequiredViewAsType(source, R.id.info_db_update, "field 'infoDbUpdate'", TextView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.iconDbUpdate = null;
    target.infoDbUpdate = null;
    target.pageContent = null;
    target.progressBar = null;

    // Clearing the target lets the activity be released and arms the check above for any repeat
    // call.
    this.target = null;
  }
}
