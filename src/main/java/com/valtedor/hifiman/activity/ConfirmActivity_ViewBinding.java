/*
 * ButterKnife binding for ConfirmActivity. The constructor looks up each bound id under the source
 * view and assigns it, cast to its type, to the matching activity field; unbind sets those fields
 * to null and releases the target. findRequiredViewAsType throws when an id is missing or its view
 * has another type, so the layout and the field types must agree. Unbind may run only once per
 * binding.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;

public class ConfirmActivity_ViewBinding<T extends ConfirmActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public ConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the lookup fails.
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.deviceInfo = Utils.findRequiredViewAsType(source, R.id.deviceInfo, "field 'deviceInfo'", TextView.class);
    target.deviceInfo2 = Utils.findRequiredViewAsType(source, R.id.deviceInfo2, "field 'deviceInfo2'", TextView.class);
    target.deviceInfoWrapper = Utils.findRequiredViewAsType(source, R.id.device_info_wrapper, "field 'deviceInfoWrapper'", LinearLayout.class);
    target.confirmOk = Utils.findRequiredViewAsType(source, R.id.confirm_ok, "field 'confirmOk'", ImageView.class);
    target.confirmCancel = Utils.findRequiredViewAsType(source, R.id.confirm_cancel, "field 'confirmCancel'", ImageView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.confirmInfo = Utils.findRequiredViewAsType(source, R.id.confirm_info, "field 'confirmInfo'", TextView.class);
    target.confirmIcon = Utils.findRequiredViewAsType(source, R.id.confirm_icon, "field 'confirmIcon'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the views so they can be collected after unbind.
    target.pageTitles = null;
    target.deviceInfo = null;
    target.deviceInfo2 = null;
    target.deviceInfoWrapper = null;
    target.confirmOk = null;
    target.confirmCancel = null;
    target.pageContent = null;
    target.confirmInfo = null;
    target.confirmIcon = null;

    this.target = null;
  }
}
