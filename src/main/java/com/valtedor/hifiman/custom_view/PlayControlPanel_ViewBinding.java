/*
 * Binds a PlayControlPanel's view fields to the child views of a source view, wires four of them
 * to click handlers, and undoes both on unbind. The constructor looks up each required view by
 * resource id, type-checks it and stores it on the target. For the song time bar, the previous and
 * next buttons and the volume bar, it also keeps the view in a private field and installs a
 * debouncing listener that calls the matching target method. unbind nulls every target field,
 * detaches those four listeners and clears target, so a second call throws IllegalStateException.
 */
package com.valtedor.hifiman.custom_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class PlayControlPanel_ViewBinding<T extends PlayControlPanel> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is how unbind detects
   * that it has already run.
   */
  protected T target;

  /**
   * These four fields keep the views that received click listeners so unbind can detach them;
   * view2131689870 holds the song time bar.
   */
  private View view2131689870;

  private View view2131689879;

  private View view2131689881;

  private View view2131689885;

  @UiThread
  public PlayControlPanel_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field and method that needed it; castView then checks the type, so a layout mismatch fails
    // at bind time.
    view = Utils.findRequiredView(source, R.id.songTimebar, "field 'songTimebar' and method 'onSongTimebarClicked'");
    target.songTimebar = Utils.castView(view, R.id.songTimebar, "field 'songTimebar'", SeekBar.class);
    view2131689870 = view;
    // The debouncing listener ignores clicks that arrive while a previous click is still being
    // handled, so a quick double tap reaches onSongTimebarClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSongTimebarClicked();
      }
    });
    target.songInfo = Utils.findRequiredViewAsType(source, R.id.songInfo, "field 'songInfo'", TextView.class);
    target.songInfo2 = Utils.findRequiredViewAsType(source, R.id.songInfo2, "field 'songInfo2'", TextView.class);
    target.songInfo3 = Utils.findRequiredViewAsType(source, R.id.songInfo3, "field 'songInfo3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPre, "field 'btnPre' and method 'onBtnPreClicked'");
    target.btnPre = Utils.castView(view, R.id.btnPre, "field 'btnPre'", Button.class);
    view2131689879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPreClicked();
      }
    });
    // btnPlayPause is bound as a field only, with no click handler set here.
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    view2131689881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClicked();
      }
    });
    target.musicControlbar = Utils.findRequiredViewAsType(source, R.id.musicControlbar, "field 'musicControlbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.skbVolume, "field 'skbVolume' and method 'onSkbVolumeClicked'");
    target.skbVolume = Utils.castView(view, R.id.skbVolume, "field 'skbVolume'", SeekBar.class);
    view2131689885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkbVolumeClicked();
      }
    });
    target.musicButtonSwitch = Utils.findRequiredViewAsType(source, R.id.music_button_switch, "field 'musicButtonSwitch'", Button.class);
    target.songCurrDuration = Utils.findRequiredViewAsType(source, R.id.songCurrDuration, "field 'songCurrDuration'", TextView.class);
    target.songDuration = Utils.findRequiredViewAsType(source, R.id.songDuration, "field 'songDuration'", TextView.class);
    target.startAddTo = Utils.findRequiredViewAsType(source, R.id.startAddTo, "field 'startAddTo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be released only once, because target is nulled at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.songTimebar = null;
    target.songInfo = null;
    target.songInfo2 = null;
    target.songInfo3 = null;
    target.btnPre = null;
    target.btnPlayPause = null;
    target.btnNext = null;
    target.musicControlbar = null;
    target.skbVolume = null;
    target.musicButtonSwitch = null;
    target.songCurrDuration = null;
    target.songDuration = null;
    target.startAddTo = null;

    // Each listener captures target, so it is removed from its view before the reference is
    // dropped; otherwise the views would keep the panel reachable.
    view2131689870.setOnClickListener(null);
    view2131689870 = null;
    view2131689879.setOnClickListener(null);
    view2131689879 = null;
    view2131689881.setOnClickListener(null);
    view2131689881 = null;
    view2131689885.setOnClickListener(null);
    view2131689885 = null;

    // Cleared last so that a repeat call hits the guard above.
    this.target = null;
  }
}
