/*
 * Connects each view field of a PlaylistDetailActivity to the view with its id inside source, and
 * clears those fields again. The constructor looks up every id with Utils.findRequiredViewAsType,
 * which throws if a view is absent or of the wrong class, so the layout must contain all nine ids.
 * unbind nulls the same fields and the stored target, so a second call throws.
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
import com.valtedor.hifiman.custom_view.MusicInfoPanel;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class PlaylistDetailActivity_ViewBinding<T extends PlaylistDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlaylistDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.musicInfo = Utils.findRequiredViewAsType(source, R.id.musicInfo, "field 'musicInfo'", MusicInfoPanel.class);
    target.tvPlayWay = Utils.findRequiredViewAsType(source, R.id.tvPlayWay, "field 'tvPlayWay'", TextView.class);
    // The field name differs from its id: imgShufflePlayWay is found under R.id.imgPlayWay. The
    // quoted text is used in the error message.
    target.imgShufflePlayWay = Utils.findRequiredViewAsType(source, R.id.imgPlayWay, "field 'imgShufflePlayWay'", ImageView.class);
    target.playlistDetailList = Utils.findRequiredViewAsType(source, R.id.playlist_detail_list, "field 'playlistDetailList'", RecyclerView.class);
    target.playlistBtnEditList = Utils.findRequiredViewAsType(source, R.id.playlist_btn_edit_list, "field 'playlistBtnEditList'", ImageView.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, and this check turns that case into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.pageContent = null;
    target.musicInfo = null;
    target.tvPlayWay = null;
    target.imgShufflePlayWay = null;
    target.playlistDetailList = null;
    target.playlistBtnEditList = null;
    target.miniPlayerView = null;

    // Dropping the target lets unbind detect repeated calls, and this object no longer holds the
    // activity.
    this.target = null;
  }
}
