/*
 * Binds the activity's six views by id. The constructor looks up each view in the given root and
 * assigns it into the activity's package-visible fields; findRequiredViewAsType fails at once if
 * an id is missing or has the wrong type. unbind nulls those fields and drops the target, so it
 * can succeed only once.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.DBUpdateAgain;
import com.valtedor.hifiman.custom_view.DBUpdateComplete;
import com.valtedor.hifiman.custom_view.DBUpdateProgress;
import com.valtedor.hifiman.custom_view.PageTitles;

public class DatabaseUpdateActivity_ViewBinding<T extends DatabaseUpdateActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public DatabaseUpdateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", RelativeLayout.class);
    target.dbUpdateProgress = Utils.findRequiredViewAsType(source, R.id.db_update_progress, "field 'dbUpdateProgress'", DBUpdateProgress.class);
    target.dbUpdateComplete = Utils.findRequiredViewAsType(source, R.id.db_update_complete, "field 'dbUpdateComplete'", DBUpdateComplete.class);
    target.dbUpdateAgain = Utils.findRequiredViewAsType(source, R.id.db_update_again, "field 'dbUpdateAgain'", DBUpdateAgain.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageTitles = null;
    target.pageContent = null;
    target.footerLayout = null;
    target.dbUpdateProgress = null;
    target.dbUpdateComplete = null;
    target.dbUpdateAgain = null;

    this.target = null;
  }
}
