/*
 * Copies the dialog's title, playlist list and create-playlist views from a source view into the
 * target's fields, and clears them on unbind. The constructor looks up each view by id and throws
 * if it is missing or of the wrong type. Unbind nulls the fields and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.valtedor.hifiman.custom_dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class TidalPlaylistAddAlertDialog_ViewBinding<T extends TidalPlaylistAddAlertDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TidalPlaylistAddAlertDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.playlistListView = Utils.findRequiredViewAsType(source, R.id.playlistListView, "field 'playlistListView'", RecyclerView.class);
    target.tvCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.tvCreatePlaylist, "field 'tvCreatePlaylist'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.playlistListView = null;
    target.tvCreatePlaylist = null;

    this.target = null;
  }
}
