/*
 * ButterKnife.bind(SettingActivity) creates this binding. It looks up each view in the inflated
 * layout, stores it into the activity's fields, and for the six rows also attaches a click
 * listener that calls the activity's handler. Each clickable row is kept twice, in the activity's
 * field and in a private *ClickView field, because unbind first nulls the activity's fields and
 * then still needs the views to remove the listeners. After unbind the activity holds no views and
 * the views hold no listener, and the binding refuses a second unbind.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

/**
 * Binds SettingActivity's views and routes clicks on its six rows to their handlers.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding already undone.
   */
  protected T target;

  private View connectDeviceClickView;

  private View languageClickView;

  private View dbUpdateClickView;

  private View restoreSettingClickView;

  private View stickFormateClickView;

  private View informationClickView;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    // Found as a plain View first, so the same object can be cast for the field and kept for the
    // listener; the description string names both the field and the method in the error thrown
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.option_connect_device, "field 'optionConnectDevice' and method 'onOptionConnectDeviceClicked'");
    target.optionConnectDevice = Utils.castView(view, R.id.option_connect_device, "field 'optionConnectDevice'", TextView.class);
    connectDeviceClickView = view;
    // DebouncingOnClickListener drops clicks that come before the main thread has run its next
    // posted task, so a quick double tap on a row calls the handler once and opens one page or
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionConnectDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_language, "field 'optionLanguage' and method 'onOptionLanguageClicked'");
    target.optionLanguage = Utils.castView(view, R.id.option_language, "field 'optionLanguage'", TextView.class);
    languageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_db_update, "field 'optionDbUpdate' and method 'onOptionDbUpdateClicked'");
    target.optionDbUpdate = Utils.castView(view, R.id.option_db_update, "field 'optionDbUpdate'", TextView.class);
    dbUpdateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionDbUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_restore_setting, "field 'optionRestoreSetting' and method 'onOptionRestoreSettingClicked'");
    target.optionRestoreSetting = Utils.castView(view, R.id.option_restore_setting, "field 'optionRestoreSetting'", TextView.class);
    restoreSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionRestoreSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_stick_formate, "field 'optionStickFormate' and method 'onOptionStickFormateClicked'");
    target.optionStickFormate = Utils.castView(view, R.id.option_stick_formate, "field 'optionStickFormate'", TextView.class);
    stickFormateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionStickFormateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_information, "field 'optionInformation' and method 'onOptionInformationClicked'");
    target.optionInformation = Utils.castView(view, R.id.option_information, "field 'optionInformation'", TextView.class);
    informationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionInformationClicked();
      }
    });
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared first; the listeners below are removed through this binding's own copies
    // of the views.
    target.toolbar = null;
    target.pageTitles = null;
    target.optionConnectDevice = null;
    target.optionLanguage = null;
    target.optionDbUpdate = null;
    target.optionRestoreSetting = null;
    target.optionStickFormate = null;
    target.optionInformation = null;
    target.pageContent = null;

    // Removing the listener drops the reference from the view to the activity, since each listener
    // holds target.
    connectDeviceClickView.setOnClickListener(null);
    connectDeviceClickView = null;
    languageClickView.setOnClickListener(null);
    languageClickView = null;
    dbUpdateClickView.setOnClickListener(null);
    dbUpdateClickView = null;
    restoreSettingClickView.setOnClickListener(null);
    restoreSettingClickView = null;
    stickFormateClickView.setOnClickListener(null);
    stickFormateClickView = null;
    informationClickView.setOnClickListener(null);
    informationClickView = null;

    // Cleared last, after every step above has run, so the guard at the top catches a second call.
    this.target = null;
  }
}
