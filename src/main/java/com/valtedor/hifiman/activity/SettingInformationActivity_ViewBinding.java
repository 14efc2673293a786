/*
 * Looks up the information screen's toolbar, title bar, content container and six text views
 * inside a source view and stores each in the matching field of the target activity. unbind()
 * later sets those same nine fields to null and drops the target, so the constructor must run
 * first and unbind only once.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class SettingInformationActivity_ViewBinding<T extends SettingInformationActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled; it is set to null by unbind, and that null marks
   * the bindings as cleared.
   */
  protected T target;

  @UiThread
  public SettingInformationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is absent from the
    // source view or has another type, so the layout must contain all nine ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.modelName = Utils.findRequiredViewAsType(source, R.id.modelName, "field 'modelName'", TextView.class);
    target.fwVer = Utils.findRequiredViewAsType(source, R.id.fw_ver, "field 'fwVer'", TextView.class);
    target.manufacturer = Utils.findRequiredViewAsType(source, R.id.manufacturer, "field 'manufacturer'", TextView.class);
    target.vendorSpecific = Utils.findRequiredViewAsType(source, R.id.vendor_specific, "field 'vendorSpecific'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails loudly instead of silently doing nothing, because the first call
    // already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.pageContent = null;
    target.deviceName = null;
    target.modelName = null;
    target.fwVer = null;
    target.manufacturer = null;
    target.vendorSpecific = null;
    target.appVersion = null;

    // Clearing the reference lets the activity be released and makes any later unbind call fail at
    // the check above.
    this.target = null;
  }
}
