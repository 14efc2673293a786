/*
 * ButterKnife.bind in SettingDbUpdateActivity.onCreate builds this binding; it holds no views of
 * its own and sets no click listeners, so unbind only has the activity's four fields and its own
 * target to clear.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.DBUpdateProgress;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

/**
 * Fills SettingDbUpdateActivity's toolbar, titles, progress panel and content fields from its
 * layout; unbind() nulls them again.
 */
public class SettingDbUpdateActivity_ViewBinding<T extends SettingDbUpdateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingDbUpdateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the layout lacks the id or holds a
    // view of another type, so a layout change shows up at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.dbUpdateProgress = Utils.findRequiredViewAsType(source, R.id.db_update_progress, "field 'dbUpdateProgress'", DBUpdateProgress.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.dbUpdateProgress = null;
    target.pageContent = null;

    this.target = null;
  }
}
