/*
 * Connects TidalMusicPlayerActivity's @BindView fields to views in its inflated layout and later
 * clears them. The constructor looks up each id in source and casts the view to the field's type.
 * ButterKnife's findRequiredViewAsType throws when an id is missing or has another type, so the
 * layout must hold all twelve views. unbind nulls the same fields and may run only once.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PlayControlPanelTidal;
import com.valtedor.hifiman.custom_view.Toolbar;

public class TidalMusicPlayerActivity_ViewBinding<T extends TidalMusicPlayerActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; each quoted field description names the field in the error raised
   * when its view is missing.
   */
  @UiThread
  public TidalMusicPlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.playControlPanel = Utils.findRequiredViewAsType(source, R.id.playControlPanel, "field 'playControlPanel'", PlayControlPanelTidal.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgShuffle = Utils.findRequiredViewAsType(source, R.id.imgShuffle, "field 'imgShuffle'", ToggleButton.class);
    target.imgRepeat = Utils.findRequiredViewAsType(source, R.id.imgRepeat, "field 'imgRepeat'", ToggleButton.class);
    target.imgSingleRepeat = Utils.findRequiredViewAsType(source, R.id.imgSingleRepeat, "field 'imgSingleRepeat'", ToggleButton.class);
    target.musicButtonSwitch = Utils.findRequiredViewAsType(source, R.id.music_button_switch2, "field 'musicButtonSwitch'", Button.class);
    target.playWayLayout = Utils.findRequiredViewAsType(source, R.id.playWay_layout, "field 'playWayLayout'", LinearLayout.class);
    target.imgOutput = Utils.findRequiredViewAsType(source, R.id.imgOutput, "field 'imgOutput'", ToggleButton.class);
    target.songPlayinglist = Utils.findRequiredViewAsType(source, R.id.songPlayinglist, "field 'songPlayinglist'", RecyclerView.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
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
    target.progressBarView = null;

    // Dropping the target reference releases the activity and marks this binding as cleared.
    this.target = null;
  }
}
