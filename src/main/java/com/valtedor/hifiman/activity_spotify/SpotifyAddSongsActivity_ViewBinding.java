/*
 * Binds the add-songs screen's views into fields on its activity by looking each one up by ID
 * under a given root view, and sets them all back to null on unbind. The constructor must run
 * before unbind, and unbind may run only once per binding, because a second call finds the stored
 * target already null and throws.
 */
package com.valtedor.hifiman.activity_spotify;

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

public class SpotifyAddSongsActivity_ViewBinding<T extends SpotifyAddSongsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SpotifyAddSongsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife's helper throws an exception naming the field if the
    // ID is absent or the view found is not of the given class.
    target.albumImg = Utils.findRequiredViewAsType(source, R.id.albumImg, "field 'albumImg'", ImageView.class);
    target.songsTitle = Utils.findRequiredViewAsType(source, R.id.songsTitle, "field 'songsTitle'", TextView.class);
    target.songsSinger = Utils.findRequiredViewAsType(source, R.id.songsSinger, "field 'songsSinger'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    target.myMusicList = Utils.findRequiredViewAsType(source, R.id.myMusicList, "field 'myMusicList'", RecyclerView.class);
    target.addMyList = Utils.findRequiredViewAsType(source, R.id.addMyList, "field 'addMyList'", ImageView.class);
    target.progress_view = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progress_view'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so any repeated call fails at the null check
    // above instead of touching the activity again.
    this.target = null;

    target.albumImg = null;
    target.songsTitle = null;
    target.songsSinger = null;
    target.close = null;
    target.myMusicList = null;
    target.addMyList = null;
    target.progress_view = null;
  }
}
