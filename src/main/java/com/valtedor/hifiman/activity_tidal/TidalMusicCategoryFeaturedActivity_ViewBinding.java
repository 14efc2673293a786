/*
 * ButterKnife view binder for TidalMusicCategoryFeaturedActivity. The constructor looks up every
 * bound id in the source view and writes the matching activity field, and unbind sets all of them
 * back to null. ButterKnife.bind creates it in onCreate, so the layout must already be set. The
 * type parameter lets a subclass of the activity reuse this binder.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;

public class TidalMusicCategoryFeaturedActivity_ViewBinding<T extends TidalMusicCategoryFeaturedActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, so a second unbind sees null and throws.
   */
  protected T target;

  /**
   * Annotated to run on the UI thread, where the view tree is accessed.
   */
  @UiThread
  public TidalMusicCategoryFeaturedActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted field name goes into that error message. A layout change that
    // drops or retypes a view therefore fails here at bind time, not later.
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", LinearLayout.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
    target.groupName2 = Utils.findRequiredViewAsType(source, R.id.groupName2, "field 'groupName2'", TextView.class);
    target.groupName3 = Utils.findRequiredViewAsType(source, R.id.groupName3, "field 'groupName3'", TextView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    // Cast to the custom MiniPlayerViewTidal, so the layout must declare that class for this id.
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    target.featuredPlaylistsNew = Utils.findRequiredViewAsType(source, R.id.featuredPlaylistsNew, "field 'featuredPlaylistsNew'", LinearLayout.class);
    target.featuredPlaylistsRecommended = Utils.findRequiredViewAsType(source, R.id.featuredPlaylistsRecommended, "field 'featuredPlaylistsRecommended'", LinearLayout.class);
    target.featuredPlaylistsLocal = Utils.findRequiredViewAsType(source, R.id.featuredPlaylistsLocal, "field 'featuredPlaylistsLocal'", LinearLayout.class);
    target.featuredPlaylistsExclusive = Utils.findRequiredViewAsType(source, R.id.featuredPlaylistsExclusive, "field 'featuredPlaylistsExclusive'", LinearLayout.class);
    target.featuredAlbumNew = Utils.findRequiredViewAsType(source, R.id.featuredAlbumNew, "field 'featuredAlbumNew'", LinearLayout.class);
    target.featuredAlbumRecommended = Utils.findRequiredViewAsType(source, R.id.featuredAlbumRecommended, "field 'featuredAlbumRecommended'", LinearLayout.class);
    target.featuredAlbumTop20 = Utils.findRequiredViewAsType(source, R.id.featuredAlbumTop20, "field 'featuredAlbumTop20'", LinearLayout.class);
    target.featuredAlbumLocal = Utils.findRequiredViewAsType(source, R.id.featuredAlbumLocal, "field 'featuredAlbumLocal'", LinearLayout.class);
    target.featuredTracksNew = Utils.findRequiredViewAsType(source, R.id.featuredTracksNew, "field 'featuredTracksNew'", LinearLayout.class);
    target.featuredTracksRecommended = Utils.findRequiredViewAsType(source, R.id.featuredTracksRecommended, "field 'featuredTracksRecommended'", LinearLayout.class);
    target.featuredTracksTop20 = Utils.findRequiredViewAsType(source, R.id.featuredTracksTop20, "field 'featuredTracksTop20'", LinearLayout.class);
    target.featuredTracksLocal = Utils.findRequiredViewAsType(source, R.id.featuredTracksLocal, "field 'featuredTracksLocal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to the view tree, and any use of these
    // fields after unbind gets a NullPointerException.
    target.btnLeft = null;
    target.btnRight = null;
    target.toolbar = null;
    target.title = null;
    target.title2 = null;
    target.pageTitles = null;
    target.groupName = null;
    target.groupName2 = null;
    target.groupName3 = null;
    target.pageContent = null;
    target.miniPlayerView = null;
    target.featuredPlaylistsNew = null;
    target.featuredPlaylistsRecommended = null;
    target.featuredPlaylistsLocal = null;
    target.featuredPlaylistsExclusive = null;
    target.featuredAlbumNew = null;
    target.featuredAlbumRecommended = null;
    target.featuredAlbumTop20 = null;
    target.featuredAlbumLocal = null;
    target.featuredTracksNew = null;
    target.featuredTracksRecommended = null;
    target.featuredTracksTop20 = null;
    target.featuredTracksLocal = null;

    // Cleared last, after the fields, so the guard above rejects any later call.
    this.target = null;
  }
}
