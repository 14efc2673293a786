/*
 * Connects the Spotify player screen's widgets to the fields of a SpotifyPlayerActivity, or a
 * subclass of it, and later detaches them. The constructor finds each view by its resource id
 * inside the given root view and assigns it to the matching target field. unbind() then clears
 * those same fields and drops the target. Calls must come in that order, and unbind() works only
 * once: a second call finds target already null and throws.
 */
package com.valtedor.hifiman.activity_spotify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class SpotifyPlayerActivity_ViewBinding<T extends SpotifyPlayerActivity> implements Unbinder {
  /**
   * Held so unbind() can reach the same activity whose fields were filled. Null after unbind()
   * means the binding is already cleared.
   */
  protected T target;

  /**
   * Each Butterknife Utils.findRequiredViewAsType call searches source for the id and casts the
   * result to the given class. If the view is absent or of another type, it throws with the quoted
   * field text in the message. A layout missing any of these 22 ids therefore fails here, not
   * later with a null field.
   */
  @UiThread
  public SpotifyPlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.albumImg = Utils.findRequiredViewAsType(source, R.id.albumImg, "field 'albumImg'", ImageView.class);
    target.showOther = Utils.findRequiredViewAsType(source, R.id.showOther, "field 'showOther'", ImageView.class);
    target.playDetail = Utils.findRequiredViewAsType(source, R.id.playDetail, "field 'playDetail'", LinearLayout.class);
    target.showList = Utils.findRequiredViewAsType(source, R.id.showList, "field 'showList'", LinearLayout.class);
    target.play_list_albumName = Utils.findRequiredViewAsType(source, R.id.play_list_albumName, "field 'play_list_albumName'", TextView.class);
    target.play_list_albumArtist = Utils.findRequiredViewAsType(source, R.id.play_list_albumArtist, "field 'play_list_albumArtist'", TextView.class);
    target.play_list_songName = Utils.findRequiredViewAsType(source, R.id.play_list_songName, "field 'play_list_songName'", TextView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.goBack, "field 'goBack'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageView.class);
    target.nowMs = Utils.findRequiredViewAsType(source, R.id.nowMs, "field 'nowMs'", TextView.class);
    target.totalMs = Utils.findRequiredViewAsType(source, R.id.totalMs, "field 'totalMs'", TextView.class);
    target.playSecondBar = Utils.findRequiredViewAsType(source, R.id.playSecondBar, "field 'playSecondBar'", SeekBar.class);
    target.play_song = Utils.findRequiredViewAsType(source, R.id.play_song, "field 'play_song'", RecyclerView.class);
    target.play_next = Utils.findRequiredViewAsType(source, R.id.play_next, "field 'play_next'", ImageView.class);
    target.play_pre = Utils.findRequiredViewAsType(source, R.id.play_pre, "field 'play_pre'", ImageView.class);
    target.play_shuffle = Utils.findRequiredViewAsType(source, R.id.play_shuffle, "field 'play_shuffle'", ImageView.class);
    target.play_replay = Utils.findRequiredViewAsType(source, R.id.play_replay, "field 'play_replay'", ImageView.class);
    target.play_once = Utils.findRequiredViewAsType(source, R.id.play_once, "field 'play_once'", ImageView.class);
    target.volumeSeekbar = Utils.findRequiredViewAsType(source, R.id.volumeSeekbar, "field 'volumeSeekbar'", SeekBar.class);
    target.volumeUp = Utils.findRequiredViewAsType(source, R.id.volumeUp, "field 'volumeUp'", ImageView.class);
    target.volumeDown = Utils.findRequiredViewAsType(source, R.id.volumeDown, "field 'volumeDown'", ImageView.class);
    target.addImage = Utils.findRequiredViewAsType(source, R.id.addImage, "field 'addImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat call, which would otherwise null the fields of an activity that may
    // have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // This list matches the constructor's assignments one for one, so adding or removing a binding
    // means changing both places.
    target.albumImg = null;
    target.showOther = null;
    target.playDetail = null;
    target.showList = null;
    target.play_list_albumName = null;
    target.play_list_albumArtist = null;
    target.play_list_songName = null;
    target.goBack = null;
    target.playButton = null;
    target.nowMs = null;
    target.totalMs = null;
    target.playSecondBar = null;
    target.play_song = null;
    target.play_next = null;
    target.play_pre = null;
    target.play_shuffle = null;
    target.play_replay = null;
    target.play_once = null;
    target.volumeSeekbar = null;
    target.volumeUp = null;
    target.volumeDown = null;
    target.addImage = null;

    // Clearing the reference is what makes the guard above trip on a second call, and it stops
    // this object from keeping the activity reachable.
    this.target = null;
  }
}
