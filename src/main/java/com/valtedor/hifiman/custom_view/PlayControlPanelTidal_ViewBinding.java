/*
 * Connects a PlayControlPanelTidal to the views of its inflated layout. The constructor looks up
 * each field's view by id in source, checks its type and assigns it. It also gives btnPre, btnNext
 * and skbVolume click listeners that call the panel's handler methods. Those three views are kept
 * so that unbind can clear every bound field and then remove their listeners.
 */
package com.valtedor.hifiman.custom_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class PlayControlPanelTidal_ViewBinding<T extends PlayControlPanelTidal> implements Unbinder {
  /**
   * The panel being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach the previous-button listener.
   */
  private View view2131230780;

  /**
   * Kept so unbind can detach the next-button listener.
   */
  private View view2131230778;

  /**
   * Kept so unbind can detach the volume bar's click listener.
   */
  private View view2131231089;

  @UiThread
  public PlayControlPanelTidal_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time, with the field named in the message, when the
    // layout lacks the id or the view has another type.
    target.songTimebar = Utils.findRequiredViewAsType(source, R.id.songTimebar, "field 'songTimebar'", SeekBar.class);
    target.songInfo = Utils.findRequiredViewAsType(source, R.id.songInfo, "field 'songInfo'", TextView.class);
    target.songInfo2 = Utils.findRequiredViewAsType(source, R.id.songInfo2, "field 'songInfo2'", TextView.class);
    target.songInfo3 = Utils.findRequiredViewAsType(source, R.id.songInfo3, "field 'songInfo3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPre, "field 'btnPre' and method 'onBtnPreClicked'");
    target.btnPre = Utils.castView(view, R.id.btnPre, "field 'btnPre'", Button.class);
    view2131230780 = view;
    // Clicks pass through a debouncing listener into the panel's public handler, the same method
    // BackwardSong reuses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPreClicked();
      }
    });
    // btnPlayPause gets no listener here; the panel sets its own in init.
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClicked();
      }
    });
    target.musicControlbar = Utils.findRequiredViewAsType(source, R.id.musicControlbar, "field 'musicControlbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.skbVolume, "field 'skbVolume' and method 'onSkbVolumeClicked'");
    target.skbVolume = Utils.castView(view, R.id.skbVolume, "field 'skbVolume'", SeekBar.class);
    view2131231089 = view;
    // The volume bar's handler does nothing, but the listener is still installed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkbVolumeClicked();
      }
    });
    target.musicButtonSwitch = Utils.findRequiredViewAsType(source, R.id.music_button_switch, "field 'musicButtonSwitch'", Button.class);
    target.songCurrDuration = Utils.findRequiredViewAsType(source, R.id.songCurrDuration, "field 'songCurrDuration'", TextView.class);
    target.songDuration = Utils.findRequiredViewAsType(source, R.id.songDuration, "field 'songDuration'", TextView.class);
    target.trackMenu = Utils.findRequiredViewAsType(source, R.id.trackMenu, "field 'trackMenu'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of running twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.trackMenu = null;

    // Listeners are removed after the fields are cleared; the views remain reachable here because
    // they were stored separately.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
  }
}
