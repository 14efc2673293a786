/*
 * Connects the favorites activity's eighteen annotated view fields to views in the inflated
 * layout, then clears them again. The first twelve ids match the rising-category screen. The last
 * six are the favorites-only playlist and artist lists, their group names and their header
 * wrappers. findRequiredViewAsType throws when an id is missing or the view has another type, so
 * the layout must contain all eighteen. unbind nulls every field and then the target, so a second
 * call throws IllegalStateException.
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

public class TidalMusicFavoritesListActivity_ViewBinding<T extends TidalMusicFavoritesListActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; the null check in unbind relies on this.
   */
  protected T target;

  @UiThread
  public TidalMusicFavoritesListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message if this lookup fails.
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", LinearLayout.class);
    target.groupName2 = Utils.findRequiredViewAsType(source, R.id.groupName2, "field 'groupName2'", TextView.class);
    target.albumListView = Utils.findRequiredViewAsType(source, R.id.albumListView, "field 'albumListView'", RecyclerView.class);
    target.groupName3 = Utils.findRequiredViewAsType(source, R.id.groupName3, "field 'groupName3'", TextView.class);
    target.trackListView = Utils.findRequiredViewAsType(source, R.id.trackListView, "field 'trackListView'", RecyclerView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    // The following lookups bind the favorites-only views; they throw as the earlier ones do if
    // the layout lacks them.
    target.groupName1 = Utils.findRequiredViewAsType(source, R.id.groupName1, "field 'groupName1'", TextView.class);
    target.groupNameWrapper1 = Utils.findRequiredViewAsType(source, R.id.groupNameWrapper1, "field 'groupNameWrapper1'", RelativeLayout.class);
    target.playlistListView = Utils.findRequiredViewAsType(source, R.id.playlistListView, "field 'playlistListView'", RecyclerView.class);
    target.groupName4 = Utils.findRequiredViewAsType(source, R.id.groupName4, "field 'groupName4'", TextView.class);
    target.artistListView = Utils.findRequiredViewAsType(source, R.id.artistListView, "field 'artistListView'", RecyclerView.class);
    target.groupNameWrapper4 = Utils.findRequiredViewAsType(source, R.id.groupNameWrapper4, "field 'groupNameWrapper4'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.toolbar = null;
    target.title = null;
    target.title2 = null;
    target.pageTitles = null;
    target.groupName2 = null;
    target.albumListView = null;
    target.groupName3 = null;
    target.trackListView = null;
    target.pageContent = null;
    target.miniPlayerView = null;
    // Each of the six favorites-only fields is cleared here as well, so after unbind the activity
    // holds none of the bound views.
    target.groupName1 = null;
    target.groupNameWrapper1 = null;
    target.playlistListView = null;
    target.groupName4 = null;
    target.artistListView = null;
    target.groupNameWrapper4 = null;

    this.target = null;
  }
}
