/*
 * Connects each @BindView field of PlaylistAddEditActivity to the view with its id in a given root
 * view, and clears those fields again in unbind. The constructor runs on the UI thread and must
 * finish before the fields are used; after unbind the fields are null, and a second unbind throws.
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
import com.valtedor.hifiman.custom_view.MusicEditableInfoPanel;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

/**
 * T lets one binding class serve subclasses of the activity; the fields are assigned directly, so
 * they cannot be private.
 */
public class PlaylistAddEditActivity_ViewBinding<T extends PlaylistAddEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlaylistAddEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when source has no view with that id or
    // the view is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.musicInfo = Utils.findRequiredViewAsType(source, R.id.musicInfo, "field 'musicInfo'", MusicEditableInfoPanel.class);
    target.playlistBtnEditList = Utils.findRequiredViewAsType(source, R.id.playlist_btn_edit_list, "field 'playlistBtnEditList'", ImageView.class);
    target.tvPlayWay = Utils.findRequiredViewAsType(source, R.id.tvPlayWay, "field 'tvPlayWay'", TextView.class);
    target.imgPlayWay = Utils.findRequiredViewAsType(source, R.id.imgPlayWay, "field 'imgPlayWay'", ImageView.class);
    target.playlistDetailList = Utils.findRequiredViewAsType(source, R.id.playlist_detail_list, "field 'playlistDetailList'", RecyclerView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so the binding keeps no reference to the
    // activity.
    this.target = null;

    target.toolbar = null;
    target.pageTitles = null;
    target.musicInfo = null;
    target.playlistBtnEditList = null;
    target.tvPlayWay = null;
    target.imgPlayWay = null;
    target.playlistDetailList = null;
    target.pageContent = null;
    target.miniPlayerView = null;
  }
}
