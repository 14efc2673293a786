/*
 * Connects the Tidal category page's widgets to the fields of a TidalMusicCategoryActivity, or a
 * subclass of it, and later detaches them. The constructor looks up each view by its id inside the
 * given root view and casts it to the declared type. unbind() then sets every one of those fields
 * to null and drops the target. The constructor must run before unbind(), and unbind() may run
 * only once.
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
import com.valtedor.hifiman.custom_view.TidalMusicPickPanel;

public class TidalMusicCategoryActivity_ViewBinding<T extends TidalMusicCategoryActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled; becomes null after unbind(), which marks the
   * binding as cleared.
   */
  protected T target;

  /**
   * Each lookup throws with the quoted field text if its id is missing from the layout or names a
   * view of another type. The six panels and the mini player must really be TidalMusicPickPanel
   * and MiniPlayerViewTidal instances, or binding fails here for all 16 fields.
   */
  @UiThread
  public TidalMusicCategoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.musicPickPanel1 = Utils.findRequiredViewAsType(source, R.id.music_pick_panel1, "field 'musicPickPanel1'", TidalMusicPickPanel.class);
    target.musicPickPanel2 = Utils.findRequiredViewAsType(source, R.id.music_pick_panel2, "field 'musicPickPanel2'", TidalMusicPickPanel.class);
    target.musicPickPanel3 = Utils.findRequiredViewAsType(source, R.id.music_pick_panel3, "field 'musicPickPanel3'", TidalMusicPickPanel.class);
    target.musicPickPanel4 = Utils.findRequiredViewAsType(source, R.id.music_pick_panel4, "field 'musicPickPanel4'", TidalMusicPickPanel.class);
    target.musicPickPanel5 = Utils.findRequiredViewAsType(source, R.id.music_pick_panel5, "field 'musicPickPanel5'", TidalMusicPickPanel.class);
    target.musicPickPanel6 = Utils.findRequiredViewAsType(source, R.id.music_pick_panel6, "field 'musicPickPanel6'", TidalMusicPickPanel.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
    target.btnMusicSourcePhone = Utils.findRequiredViewAsType(source, R.id.btnMusicSourcePhone, "field 'btnMusicSourcePhone'", Button.class);
    target.btnMusicSourceTidal = Utils.findRequiredViewAsType(source, R.id.btnMusicSourceTidal, "field 'btnMusicSourceTidal'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.btnMusicSourceSpotify = Utils.findRequiredViewAsType(source, R.id.btnMusicSourceSpotify, "field 'btnMusicSourceSpotify'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.signin = Utils.findRequiredViewAsType(source, R.id.signin, "field 'signin'", LinearLayout.class);
    target.signin_id = Utils.findRequiredViewAsType(source, R.id.signin_id, "field 'signin_id'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of clearing an activity that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These lines match the constructor's assignments one for one; a binding added there needs a
    // matching line here.
    target.musicPickPanel1 = null;
    target.musicPickPanel2 = null;
    target.musicPickPanel3 = null;
    target.musicPickPanel4 = null;
    target.musicPickPanel5 = null;
    target.musicPickPanel6 = null;
    target.pageContent = null;
    target.miniPlayerView = null;
    target.btnMusicSourcePhone = null;
    target.btnMusicSourceTidal = null;
    target.btnRight = null;
    target.btnMusicSourceSpotify = null;
    target.title = null;
    target.title2 = null;
    target.signin = null;
    target.signin_id = null;

    // Clearing the reference makes the guard above trip on a repeat call and lets the activity be
    // freed independently of this binding.
    this.target = null;
  }
}
