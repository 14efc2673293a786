/*
 * ButterKnife view binder for the moods list activity. Its constructor looks up each bound view in
 * the source view by id and assigns it to the matching activity field, checking the view's type.
 * findRequiredViewAsType throws when a view is missing or of the wrong type, and names the field
 * in its message. unbind sets those same fields to null and drops the stored activity, so a second
 * call fails.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;

public class TidalMusicCategoryMoodsListActivity_ViewBinding<T extends TidalMusicCategoryMoodsListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TidalMusicCategoryMoodsListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", LinearLayout.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    target.playlistListView = Utils.findRequiredViewAsType(source, R.id.playlistListView, "field 'playlistListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.toolbar = null;
    target.title = null;
    target.title2 = null;
    target.pageTitles = null;
    target.pageContent = null;
    target.miniPlayerView = null;
    target.playlistListView = null;

    // Clearing the target marks this binding as spent.
    this.target = null;
  }
}
