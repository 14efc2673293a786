/*
 * Connects PlaylistActivity to its layout. The constructor finds seven views in source by id and
 * assigns them to target's fields, matching the @BindView ids declared there. unbind clears the
 * same seven fields and then the target reference, and can succeed only once.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class PlaylistActivity_ViewBinding<T extends PlaylistActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread. Any id missing from source, or a view of the wrong class, makes the
   * lookup throw before the activity can use the field.
   */
  @UiThread
  public PlaylistActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.playlistTitle = Utils.findRequiredViewAsType(source, R.id.playlist_title, "field 'playlistTitle'", TextView.class);
    target.playlistNew = Utils.findRequiredViewAsType(source, R.id.playlist_new, "field 'playlistNew'", ImageView.class);
    target.playlistList = Utils.findRequiredViewAsType(source, R.id.playlist_list, "field 'playlistList'", RecyclerView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.playlistTitle = null;
    target.playlistNew = null;
    target.playlistList = null;
    target.pageContent = null;
    target.miniPlayerView = null;

    this.target = null;
  }
}
