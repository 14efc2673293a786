/*
 * Connects MusicPlayerActivity to its layout. The constructor looks up twelve views in source by
 * resource id and stores each one in the matching field on target. unbind later sets those same
 * twelve fields back to null. Binding must come first, and each instance can be unbound only once,
 * because the binding holds target only until unbind clears it.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PlayControlPanel;
import com.valtedor.hifiman.custom_view.Toolbar;

public class MusicPlayerActivity_ViewBinding<T extends MusicPlayerActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. Each lookup throws if source has no view with that id or the view
   * is not of the given class. The quoted field name is what the error message reports, so a
   * missing view fails here rather than later as a null field.
   */
  @UiThread
  public MusicPlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.playControlPanel = Utils.findRequiredViewAsType(source, R.id.playControlPanel, "field 'playControlPanel'", PlayControlPanel.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgShuffle = Utils.findRequiredViewAsType(source, R.id.imgShuffle, "field 'imgShuffle'", ToggleButton.class);
    target.imgRepeat = Utils.findRequiredViewAsType(source, R.id.imgRepeat, "field 'imgRepeat'", ToggleButton.class);
    target.imgSingleRepeat = Utils.findRequiredViewAsType(source, R.id.imgSingleRepeat, "field 'imgSingleRepeat'", ToggleButton.class);
    // The layout id and the field name differ here, so a rename on either side must keep this pair
    // in step.
    target.musicButtonSwitch = Utils.findRequiredViewAsType(source, R.id.music_button_switch2, "field 'musicButtonSwitch'", Button.class);
    target.playWayLayout = Utils.findRequiredViewAsType(source, R.id.playWay_layout, "field 'playWayLayout'", LinearLayout.class);
    target.imgOutput = Utils.findRequiredViewAsType(source, R.id.imgOutput, "field 'imgOutput'", ToggleButton.class);
    target.songPlayinglist = Utils.findRequiredViewAsType(source, R.id.songPlayinglist, "field 'songPlayinglist'", RecyclerView.class);
    target.music_quality = Utils.findRequiredViewAsType(source, R.id.music_quality, "field 'music_quality'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCover = null;
    target.pageContent = null;
    target.playControlPanel = null;
    target.toolbar = null;
    target.imgShuffle = null;
    target.imgRepeat = null;
    target.imgSingleRepeat = null;
    target.musicButtonSwitch = null;
    target.playWayLayout = null;
    target.imgOutput = null;
    target.songPlayinglist = null;
    target.music_quality = null;

    // Clearing target last is what makes the next call hit the guard above.
    this.target = null;
  }
}
