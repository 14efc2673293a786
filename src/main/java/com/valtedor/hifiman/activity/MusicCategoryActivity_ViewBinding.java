/*
 * Binds the eleven view fields of MusicCategoryActivity to views found by id under a source view,
 * and clears them again on unbind. ButterKnife.bind in the activity's onCreate locates and
 * constructs this class by its name.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.MusicPickPanel;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class MusicCategoryActivity_ViewBinding<T extends MusicCategoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MusicCategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.musicPickPanelPlaylist = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_playlist, "field 'musicPickPanelPlaylist'", MusicPickPanel.class);
    target.musicPickPanelAlbum = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_album, "field 'musicPickPanelAlbum'", MusicPickPanel.class);
    target.musicPickPanelArtist = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_artist, "field 'musicPickPanelArtist'", MusicPickPanel.class);
    target.musicPickPanelSongs = Utils.findRequiredViewAsType(source, R.id.music_pick_panel_songs, "field 'musicPickPanelSongs'", MusicPickPanel.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerView.class);
    target.btnMusicSourcePhone = Utils.findRequiredViewAsType(source, R.id.btnMusicSourcePhone, "field 'btnMusicSourcePhone'", Button.class);
    target.btnMusicSourceTidal = Utils.findRequiredViewAsType(source, R.id.btnMusicSourceTidal, "field 'btnMusicSourceTidal'", Button.class);
    target.btnMusicSourceSpotify = Utils.findRequiredViewAsType(source, R.id.btnMusicSourceSpotify, "field 'btnMusicSourceSpotify'", Button.class);
  }

  /**
   * Nulls every bound field and then target itself, so a second call finds target null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageTitles = null;
    target.musicPickPanelPlaylist = null;
    target.musicPickPanelAlbum = null;
    target.musicPickPanelArtist = null;
    target.musicPickPanelSongs = null;
    target.pageContent = null;
    target.toolbar = null;
    target.miniPlayerView = null;
    target.btnMusicSourcePhone = null;
    target.btnMusicSourceTidal = null;
    target.btnMusicSourceSpotify = null;

    this.target = null;
  }
}
