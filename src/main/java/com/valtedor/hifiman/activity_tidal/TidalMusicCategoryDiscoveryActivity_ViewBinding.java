/*
 * Binds the activity's view fields from a root view: the constructor looks up each id and casts it
 * to the field's type, and unbind sets every field back to null. findRequiredViewAsType fails if a
 * view is missing or of the wrong type, naming the field in its message. unbind may be called once
 * only; a second call throws IllegalStateException.
 */
package com.valtedor.hifiman.activity_tidal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;

public class TidalMusicCategoryDiscoveryActivity_ViewBinding<T extends TidalMusicCategoryDiscoveryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TidalMusicCategoryDiscoveryActivity_ViewBinding(T target, View source) {
    // The target is kept so unbind knows which activity's fields to clear.
    this.target = target;

    // Each lookup's description string only identifies the field in the error raised when the id
    // is absent or the cast fails.
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", LinearLayout.class);
    target.groupName2 = Utils.findRequiredViewAsType(source, R.id.groupName2, "field 'groupName2'", TextView.class);
    target.albumListView = Utils.findRequiredViewAsType(source, R.id.albumListView, "field 'albumListView'", RecyclerView.class);
    target.groupName3 = Utils.findRequiredViewAsType(source, R.id.groupName3, "field 'groupName3'", TextView.class);
    target.trackListView = Utils.findRequiredViewAsType(source, R.id.trackListView, "field 'trackListView'", RecyclerView.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
    target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerViewTidal.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.toolbar = null;
    target.title = null;
    target.title2 = null;
    target.pageTitles = null;
    target.groupName2 = null;
    target.albumListView = null;
    target.groupName3 = null;
    target.trackListView = null;
    target.pageContent = null;
    target.miniPlayerView = null;

    // Dropping the target both releases the activity and marks this binding as spent for the check
    // above.
    this.target = null;
  }
}
