/*
 * Wires the language screen: it finds each view by id, stores it in the target activity's field,
 * and for the six language toggles also keeps the view and attaches a click listener that calls
 * the matching handler. unbind() nulls every field, detaches those six listeners and drops the
 * target. The constructor must run before unbind, and unbind may run only once.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class SettingLanguageActivity_ViewBinding<T extends SettingLanguageActivity> implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, and a further unbind call throws on that.
   */
  protected T target;

  /**
   * Each of the six clickable views is kept here so unbind can remove its listener; each is set
   * only in the constructor.
   */
  private View zhCnClickView;

  private View zhTwClickView;

  private View enClickView;

  private View jpClickView;

  private View deClickView;

  private View frClickView;

  @UiThread
  public SettingLanguageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable toggle: it is found once, cast into the field, kept for unbind,
    // and given a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    // Lookup and cast are split so the same view can be both stored and given a listener; the
    // message names the field and the method so a missing id is easy to trace.
    view = Utils.findRequiredView(source, R.id.option_lang_icon_zh_cn, "field 'option_lang_icon_zh_cn' and method 'onOption_lang_icon_zh_cnClicked'");
    target.option_lang_icon_zh_cn = Utils.castView(view, R.id.option_lang_icon_zh_cn, "field 'option_lang_icon_zh_cn'", ToggleButton.class);
    zhCnClickView = view;
    // The debouncing listener suppresses repeated taps in quick succession, so a double tap runs
    // the handler once rather than applying the locale and restarting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler may finish the activity through its restart path, so nothing here may rely
        // on the activity staying alive after this call.
        target.onOption_lang_icon_zh_cnClicked();
      }
    });
    // Title text views get fields only and have no click handling.
    target.option_lang_icon_zh_cn_title = Utils.findRequiredViewAsType(source, R.id.option_lang_icon_zh_cn_title, "field 'option_lang_icon_zh_cn_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_lang_icon_zh_tw, "field 'option_lang_icon_zh_tw' and method 'onOption_lang_icon_zh_twClicked'");
    target.option_lang_icon_zh_tw = Utils.castView(view, R.id.option_lang_icon_zh_tw, "field 'option_lang_icon_zh_tw'", ToggleButton.class);
    zhTwClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOption_lang_icon_zh_twClicked();
      }
    });
    target.option_lang_icon_zh_tw_title = Utils.findRequiredViewAsType(source, R.id.option_lang_icon_zh_tw_title, "field 'option_lang_icon_zh_tw_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_lang_icon_en, "field 'option_lang_icon_en' and method 'onOption_lang_icon_enClicked'");
    target.option_lang_icon_en = Utils.castView(view, R.id.option_lang_icon_en, "field 'option_lang_icon_en'", ToggleButton.class);
    enClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOption_lang_icon_enClicked();
      }
    });
    target.option_lang_icon_en_title = Utils.findRequiredViewAsType(source, R.id.option_lang_icon_en_title, "field 'option_lang_icon_en_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_lang_icon_jp, "field 'option_lang_icon_jp' and method 'onOption_lang_icon_jpClicked'");
    target.option_lang_icon_jp = Utils.castView(view, R.id.option_lang_icon_jp, "field 'option_lang_icon_jp'", ToggleButton.class);
    jpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOption_lang_icon_jpClicked();
      }
    });
    target.option_lang_icon_jp_title = Utils.findRequiredViewAsType(source, R.id.option_lang_icon_jp_title, "field 'option_lang_icon_jp_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_lang_icon_de, "field 'option_lang_icon_de' and method 'onOption_lang_icon_deClicked'");
    target.option_lang_icon_de = Utils.castView(view, R.id.option_lang_icon_de, "field 'option_lang_icon_de'", ToggleButton.class);
    deClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOption_lang_icon_deClicked();
      }
    });
    target.option_lang_icon_de_title = Utils.findRequiredViewAsType(source, R.id.option_lang_icon_de_title, "field 'option_lang_icon_de_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_lang_icon_fr, "field 'option_lang_icon_fr' and method 'onOption_lang_icon_frClicked'");
    target.option_lang_icon_fr = Utils.castView(view, R.id.option_lang_icon_fr, "field 'option_lang_icon_fr'", ToggleButton.class);
    frClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOption_lang_icon_frClicked();
      }
    });
    target.option_lang_icon_fr_title = Utils.findRequiredViewAsType(source, R.id.option_lang_icon_fr_title, "field 'option_lang_icon_fr_title'", TextView.class);
    // The content container is required as well; a layout without it makes binding fail here after
    // the listeners above are already attached.
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails if the bindings were already cleared, so unbind is not idempotent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.option_lang_icon_zh_cn = null;
    target.option_lang_icon_zh_cn_title = null;
    target.option_lang_icon_zh_tw = null;
    target.option_lang_icon_zh_tw_title = null;
    target.option_lang_icon_en = null;
    target.option_lang_icon_en_title = null;
    target.option_lang_icon_jp = null;
    target.option_lang_icon_jp_title = null;
    target.option_lang_icon_de = null;
    target.option_lang_icon_de_title = null;
    target.option_lang_icon_fr = null;
    target.option_lang_icon_fr_title = null;
    target.pageContent = null;

    // Each listener captures the target, so removing it stops the view from keeping a path back to
    // the activity; the view reference is then dropped too.
    zhCnClickView.setOnClickListener(null);
    zhCnClickView = null;
    zhTwClickView.setOnClickListener(null);
    zhTwClickView = null;
    enClickView.setOnClickListener(null);
    enClickView = null;
    jpClickView.setOnClickListener(null);
    jpClickView = null;
    deClickView.setOnClickListener(null);
    deClickView = null;
    frClickView.setOnClickListener(null);
    frClickView = null;

    // Nulling the target last makes the check above reject any repeat call.
    this.target = null;
  }
}
