/*
 * Binds the search screen's views to fields of a SotifySearchActivity and later releases them. The
 * constructor looks up each view by resource id inside the given source view, casts it to the
 * field's type and stores it on the target. unbind then nulls the same eleven fields and drops the
 * target. The constructor must run before the activity uses these fields, and unbind can succeed
 * only once per binding.
 */
package com.valtedor.hifiman.activity_spotify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.SpotifyPlayBottom;

public class SotifySearchActivity_ViewBinding<T extends SotifySearchActivity> implements Unbinder {
	/**
	 * Held so unbind can reach the same fields; set to null once unbind has run, which is how a
	 * second call is detected.
	 */
	protected T target;

	@UiThread
	public SotifySearchActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup requires a view with this id and type in source; the quoted text names the
		// field in the exception thrown when it is missing or of another class.
		target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
		target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar, "field 'searchbar'", EditText.class);
		target.recentSearch = Utils.findRequiredViewAsType(source, R.id.recent_search, "field 'recentSearch'", TextView.class);
		target.recentSearchResult = Utils.findRequiredViewAsType(source, R.id.recent_search_result, "field 'recentSearchResult'", RecyclerView.class);
		target.recentSearchLayout = Utils.findRequiredViewAsType(source, R.id.recent_search_layout, "field 'recentSearchLayout'", RelativeLayout.class);
		target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", RelativeLayout.class);
		target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", ExpandableListView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
		target.goBack = Utils.findRequiredViewAsType(source, R.id.goBack, "field 'goBack'", ImageView.class);
		target.search_play_bottom = Utils.findRequiredViewAsType(source, R.id.search_play_bottom, "field 'search_play_bottom'", SpotifyPlayBottom.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind call fails here, because the first call sets target to null at its end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.pageContent = null;
		target.searchbar = null;
		target.recentSearch = null;
		target.recentSearchResult = null;
		target.recentSearchLayout = null;
		target.searchResultLayout = null;
		target.search_view = null;
		target.title = null;
		target.title2 = null;
		target.goBack = null;
		target.search_play_bottom = null;

		this.target = null;
	}
}
