/*
 * Connects each annotated view field of TidalMusicPickActivity to its view in the inflated layout,
 * and clears those fields again on unbind. The constructor looks up every id in the source view
 * and assigns it to the target's field. unbind nulls the same fields and then drops the target, so
 * the binding can be cleared only once.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.AlbumListViewTidal;
import com.valtedor.hifiman.custom_view.AlbumSongsListViewTidal;
import com.valtedor.hifiman.custom_view.ArtistAlbumListViewTidal;
import com.valtedor.hifiman.custom_view.ArtistListViewTidal;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.custom_view.PlaylistListViewTidal;
import com.valtedor.hifiman.custom_view.SongsListViewTidal;
import com.valtedor.hifiman.custom_view.Toolbar;

public class TidalMusicPickActivity_ViewBinding<T extends TidalMusicPickActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TidalMusicPickActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type. The quoted
    // field name is used in that failure's message.
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.songsListView = Utils.findRequiredViewAsType(source, R.id.songsListView, "field 'songsListView'", SongsListViewTidal.class);
    target.albumListView = Utils.findRequiredViewAsType(source, R.id.albumListView, "field 'albumListView'", AlbumListViewTidal.class);
    target.albumSongsListView = Utils.findRequiredViewAsType(source, R.id.albumSongsListView, "field 'albumSongsListView'", AlbumSongsListViewTidal.class);
    target.artistListView = Utils.findRequiredViewAsType(source, R.id.artistListView, "field 'artistListView'", ArtistListViewTidal.class);
    target.artistAlbumListView = Utils.findRequiredViewAsType(source, R.id.artistAlbumListView, "field 'artistAlbumListView'", ArtistAlbumListViewTidal.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.playlistListView = Utils.findRequiredViewAsType(source, R.id.playlistListView, "field 'playlistListView'", PlaylistListViewTidal.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageContent = null;
    target.toolbar = null;
    target.songsListView = null;
    target.albumListView = null;
    target.albumSongsListView = null;
    target.artistListView = null;
    target.artistAlbumListView = null;
    target.miniPlayerView = null;
    target.title = null;
    target.title2 = null;
    target.playlistListView = null;

    // Clearing the reference is what makes the check above reject a repeated unbind.
    this.target = null;
  }
}
