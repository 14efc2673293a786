/*
 * Wires the music pick screen's views, including three custom list views, a custom toolbar and a
 * bottom playback bar, into its activity's fields by looking each one up by ID under a source
 * view, then nulls them all on unbind. The constructor must run first, followed by at most one
 * unbind; a second call throws IllegalStateException because the stored target is already null.
 */
package com.valtedor.hifiman.activity_spotify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.AlbumListViewSpotify;
import com.valtedor.hifiman.custom_view.CategoryListViewSpotify;
import com.valtedor.hifiman.custom_view.SongsListViewSpotify;
import com.valtedor.hifiman.custom_view.SpotifyPlayBottom;
import com.valtedor.hifiman.custom_view.Toolbar;

public class SpotifyMusicPickActivity_ViewBinding<T extends SpotifyMusicPickActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SpotifyMusicPickActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    // The custom list views are looked up by their own classes, so the layout must hold views of
    // these types, or subclasses, at these IDs, or binding fails.
    target.albumListView = Utils.findRequiredViewAsType(source, R.id.albumListView, "field 'albumListView'", AlbumListViewSpotify.class);
    target.songsListView = Utils.findRequiredViewAsType(source, R.id.songsListView, "field 'songsListView'", SongsListViewSpotify.class);
    target.categoryListView = Utils.findRequiredViewAsType(source, R.id.categoryListView, "field 'categoryListView'", CategoryListViewSpotify.class);
    target.pick_play_bottom = Utils.findRequiredViewAsType(source, R.id.pick_play_bottom, "field 'pick_play_bottom'", SpotifyPlayBottom.class);
    target.btnAddMyList = Utils.findRequiredViewAsType(source, R.id.btnAddMyList, "field 'btnAddMyList'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views, so the activity
    // keeps no hold on a torn-down layout.
    target.toolbar = null;
    target.title = null;
    target.title2 = null;
    target.albumListView = null;
    target.songsListView = null;
    target.categoryListView = null;
    target.pick_play_bottom = null;
    target.btnAddMyList = null;
  }
}
