/*
 * Finds the restore-settings screen's toolbar, title bar, database-update icon and message,
 * content container and progress bar in a source view, and stores each in the target activity's
 * field. unbind() sets all six fields to null and drops the target, after which a second call
 * throws.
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

public class SettingRestoreSettingActivity_ViewBinding<T extends SettingRestoreSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingRestoreSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // All six lookups are required: a missing id or a view of another type makes construction fail
    // with an exception naming the field.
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
    // A repeated unbind is rejected here, because the target reference was cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.iconDbUpdate = null;
    target.infoDbUpdate = null;
    target.pageContent = null;
    target.progressBar = null;

    // Dropping the reference marks the bindings as cleared and lets the activity be released.
    this.target = null;
  }
}
