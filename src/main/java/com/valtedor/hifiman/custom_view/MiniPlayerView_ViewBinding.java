/*
 * Binds the plain mini player's views and click handlers for ButterKnife. The constructor finds
 * each view by id, stores it in the target's fields, including music_quality, and attaches
 * debounced listeners to btnPre and btnNext that call onBtnPreClicked and onBtnNextClicked. unbind
 * clears the fields and listeners and can succeed only once.
 */
package com.valtedor.hifiman.custom_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class MiniPlayerView_ViewBinding<T extends MiniPlayerView> implements Unbinder {

  protected T target;
  private View btnPreView;
  private View btnNextView;

  @UiThread
  public MiniPlayerView_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.songTimebar = Utils.findRequiredViewAsType(source, R.id.songTimebar, "field 'songTimebar'", SeekBar.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.songInfo = Utils.findRequiredViewAsType(source, R.id.songInfo, "field 'songInfo'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btnPre, "field 'btnPre' and method 'onBtnPreClicked'");
    target.btnPre = Utils.castView(view, R.id.btnPre, "field 'btnPre'", Button.class);
    // The button view is kept so unbind can remove its click listener.
    btnPreView = view;
    // The debouncing listener drops repeated rapid taps before forwarding to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPreClicked();
      }
    });
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClicked();
      }
    });

    // Bound last, after the buttons; a missing music_quality id still fails the whole binding.
    target.music_quality = Utils.findRequiredViewAsType(source, R.id.music_quality, "field 'music_quality'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.songTimebar = null;
    target.imgCover = null;
    target.songInfo = null;
    target.btnPre = null;
    target.btnPlayPause = null;
    target.btnNext = null;
    target.music_quality=null;

    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
