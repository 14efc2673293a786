/*
 * Connects the category screen's views to fields of a SpoitufyMusicCategoryActivity: a sign-in
 * area, source buttons, four pick panels, a play bar and a web view. The constructor resolves
 * fourteen resource ids within the source view, casts each to its declared type and assigns it to
 * the target. unbind clears the same fourteen fields and then the stored target. Construct first
 * and unbind once, since the cleared target marks the binding as spent.
 */
package com.valtedor.hifiman.activity_spotify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.SpotifyMusicPiclPanel;
import com.valtedor.hifiman.custom_view.SpotifyPlayBottom;

public class SpoitufyMusicCategoryActivity_ViewBinding<T extends SpoitufyMusicCategoryActivity> implements Unbinder {
  /**
   * The type parameter lets any subclass of the activity serve as the target; the reference is
   * kept only so unbind can clear its fields.
   */
  protected T target;

  @UiThread
  public SpoitufyMusicCategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup must succeed. A missing id or a view of another class throws at that point and
    // leaves the target partly filled, because the earlier fields are already assigned.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.signin = Utils.findRequiredViewAsType(source, R.id.signin, "field 'signin'", LinearLayout.class);
    target.signin_id = Utils.findRequiredViewAsType(source, R.id.signin_id, "field 'signin_id'", TextView.class);
    target.btnMusicSourcePhone = Utils.findRequiredViewAsType(source, R.id.btnMusicSourcePhone, "field 'btnMusicSourcePhone'", Button.class);
    target.btnMusicSourceTidal = Utils.findRequiredViewAsType(source, R.id.btnMusicSourceTidal, "field 'btnMusicSourceTidal'", Button.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", Button.class);
    // The four pick panels have separate ids and fields, so adding a fifth needs a lookup here and
    // a matching null in unbind.
    target.musicPickPane21 = Utils.findRequiredViewAsType(source, R.id.music_pick_pane21, "field 'musicPickPane21'", SpotifyMusicPiclPanel.class);
    target.musicPickPane22 = Utils.findRequiredViewAsType(source, R.id.music_pick_pane22, "field 'musicPickPane22'", SpotifyMusicPiclPanel.class);
    target.musicPickPane23 = Utils.findRequiredViewAsType(source, R.id.music_pick_pane23, "field 'musicPickPane23'", SpotifyMusicPiclPanel.class);
    target.musicPickPane24 = Utils.findRequiredViewAsType(source, R.id.music_pick_pane24, "field 'musicPickPane24'", SpotifyMusicPiclPanel.class);
    target.catrgory_play_bottom = Utils.findRequiredViewAsType(source, R.id.catrgory_play_bottom, "field 'catrgory_play_bottom'", SpotifyPlayBottom.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.spotify_all_view = Utils.findRequiredViewAsType(source, R.id.spotify_all_view, "field 'spotify_all_view'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice: after the first call, this.target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling stops the activity from holding view references after unbinding; any field left out
    // of this list keeps its view reachable from the activity.
    target.title = null;
    target.title2 = null;
    target.signin = null;
    target.signin_id = null;
    target.btnMusicSourcePhone = null;
    target.btnMusicSourceTidal = null;
    target.btn_right = null;
    target.musicPickPane21 = null;
    target.musicPickPane22 = null;
    target.musicPickPane23 = null;
    target.musicPickPane24 = null;
    target.catrgory_play_bottom = null;
    target.webview = null;
    target.spotify_all_view = null;

    // Cleared last, so the check above rejects any later unbind call.
    this.target = null;
  }
}
