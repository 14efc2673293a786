/*
 * Assigns the seven view fields of a ConnectedDeviceActivity from views found by ID in a source
 * view, and clears them again. The constructor looks up each field's view as a required view of
 * its type. unbind sets all seven fields and the target to null, so unbind can run only once
 * before it throws.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;

public class ConnectedDeviceActivity_ViewBinding<T extends ConnectedDeviceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConnectedDeviceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the error when the view is missing or has another type.
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.deviceInfo = Utils.findRequiredViewAsType(source, R.id.deviceInfo, "field 'deviceInfo'", TextView.class);
    target.deviceInfo2 = Utils.findRequiredViewAsType(source, R.id.deviceInfo2, "field 'deviceInfo2'", TextView.class);
    target.deviceCustomName = Utils.findRequiredViewAsType(source, R.id.device_custom_name, "field 'deviceCustomName'", EditText.class);
    target.deviceInfoWrapper = Utils.findRequiredViewAsType(source, R.id.device_info_wrapper, "field 'deviceInfoWrapper'", LinearLayout.class);
    target.deviceCustomNameDo = Utils.findRequiredViewAsType(source, R.id.device_custom_name_do, "field 'deviceCustomNameDo'", ImageView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageTitles = null;
    target.deviceInfo = null;
    target.deviceInfo2 = null;
    target.deviceCustomName = null;
    target.deviceInfoWrapper = null;
    target.deviceCustomNameDo = null;
    target.pageContent = null;

    // Cleared last, after every field is set to null.
    this.target = null;
  }
}
