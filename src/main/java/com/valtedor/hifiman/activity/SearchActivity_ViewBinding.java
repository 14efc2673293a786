/*
 * Wires SearchActivity's annotated view fields to the views of an inflated layout. The constructor
 * looks up each view by its id and assigns it to the matching field, and unbind sets those same
 * fields back to null. unbind may be called once per binding, and a second call throws.
 */
package com.valtedor.hifiman.activity;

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
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type, so a layout mismatch surfaces here rather than as a later null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerView.class);
    target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar, "field 'searchbar'", EditText.class);
    target.recentSearch = Utils.findRequiredViewAsType(source, R.id.recent_search, "field 'recentSearch'", TextView.class);
    target.recentSearchResult = Utils.findRequiredViewAsType(source, R.id.recent_search_result, "field 'recentSearchResult'", RecyclerView.class);
    target.recentSearchLayout = Utils.findRequiredViewAsType(source, R.id.recent_search_layout, "field 'recentSearchLayout'", RelativeLayout.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", RecyclerView.class);
    target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this guard rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pageTitles = null;
    target.pageContent = null;
    target.miniPlayerView = null;
    target.searchbar = null;
    target.recentSearch = null;
    target.recentSearchResult = null;
    target.recentSearchLayout = null;
    target.searchResult = null;
    target.searchResultLayout = null;

    this.target = null;
  }
}
