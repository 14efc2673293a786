/*
 * Connects eleven view fields of TidalSearchActivity (toolbar, mini player, search bar,
 * recent-search and result lists, and two title texts) to views in its layout, and clears them
 * again. The constructor resolves each id in source and casts the view with ButterKnife's
 * findRequiredViewAsType, which throws if a view is missing or has the wrong type. unbind nulls
 * every field and rejects a second call.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.custom_view.Toolbar;

public class TidalSearchActivity_ViewBinding<T extends TidalSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread, after the activity's layout has been inflated into source.
   */
  @UiThread
  public TidalSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar, "field 'searchbar'", EditText.class);
    target.recentSearch = Utils.findRequiredViewAsType(source, R.id.recent_search, "field 'recentSearch'", TextView.class);
    target.recentSearchResult = Utils.findRequiredViewAsType(source, R.id.recent_search_result, "field 'recentSearchResult'", RecyclerView.class);
    target.recentSearchLayout = Utils.findRequiredViewAsType(source, R.id.recent_search_layout, "field 'recentSearchLayout'", RelativeLayout.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", RecyclerView.class);
    target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageContent = null;
    target.miniPlayerView = null;
    target.searchbar = null;
    target.recentSearch = null;
    target.recentSearchResult = null;
    target.recentSearchLayout = null;
    target.searchResult = null;
    target.searchResultLayout = null;
    target.title = null;
    target.title2 = null;

    // Clearing the reference lets the activity be collected and marks this binding as spent.
    this.target = null;
  }
}
