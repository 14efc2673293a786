/*
 * Connects and releases the view fields of a MusicCategoryDialog. The constructor looks up each id
 * in the source view through Utils.findRequiredViewAsType, which fails if a view is absent or of
 * another type, and writes the result into the target's package-visible fields. unbind nulls those
 * fields and drops the target, so bindings can be released only once.
 */
package com.valtedor.hifiman.custom_dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MusicPickPanel;

public class MusicCategoryDialog_ViewBinding<T extends MusicCategoryDialog> implements Unbinder {
  /**
   * This stays set between construction and unbind. Its null value is what marks the bindings as
   * already cleared.
   */
  protected T target;

  @UiThread
  public MusicCategoryDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.musicPickPanelPlaylist = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_playlist, "field 'musicPickPanelPlaylist'", MusicPickPanel.class);
    target.musicPickPanelAlbum = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_album, "field 'musicPickPanelAlbum'", MusicPickPanel.class);
    target.musicPickPanelArtist = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_artist, "field 'musicPickPanelArtist'", MusicPickPanel.class);
    target.musicPickPanelSongs = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_songs, "field 'musicPickPanelSongs'", MusicPickPanel.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", Button.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", Button.class);
    target.navbar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navbar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicPickPanelPlaylist = null;
    target.musicPickPanelAlbum = null;
    target.musicPickPanelArtist = null;
    target.musicPickPanelSongs = null;
    target.back = null;
    target.btnFinish = null;
    target.navbar = null;

    // Clearing the reference is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
