/*
 * ButterKnife binder that ButterKnife.bind(this) in MusicPickActivity relies on. The constructor
 * looks up each of the nine annotated views by id in source, checks its type and assigns it to the
 * matching field on the activity; a view that is missing or of the wrong type makes
 * Utils.findRequiredViewAsType throw. unbind reverses this by nulling those fields and then
 * dropping the target. The generic bound lets the same binder serve subclasses of the activity.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.AlbumListView;
import com.valtedor.hifiman.custom_view.AlbumSongsListView;
import com.valtedor.hifiman.custom_view.ArtistAlbumListView;
import com.valtedor.hifiman.custom_view.ArtistListView;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.SongsListView;
import com.valtedor.hifiman.custom_view.Toolbar;

public class MusicPickActivity_ViewBinding<T extends MusicPickActivity> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread after the content view is set, because source must already contain
     * every id looked up below.
     */
    @UiThread
    public MusicPickActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
        target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.songsListView = Utils.findRequiredViewAsType(source, R.id.songsListView, "field 'songsListView'", SongsListView.class);
        target.albumListView = Utils.findRequiredViewAsType(source, R.id.albumListView, "field 'albumListView'", AlbumListView.class);
        target.albumSongsListView = Utils.findRequiredViewAsType(source, R.id.albumSongsListView, "field 'albumSongsListView'", AlbumSongsListView.class);
        target.artistListView = Utils.findRequiredViewAsType(source, R.id.artistListView, "field 'artistListView'", ArtistListView.class);
        target.artistAlbumListView = Utils.findRequiredViewAsType(source, R.id.artistAlbumListView, "field 'artistAlbumListView'", ArtistAlbumListView.class);
        target.miniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniPlayerView, "field 'miniPlayerView'", MiniPlayerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag, so a second unbind fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pageTitles = null;
        target.pageContent = null;
        target.toolbar = null;
        target.songsListView = null;
        target.albumListView = null;
        target.albumSongsListView = null;
        target.artistListView = null;
        target.artistAlbumListView = null;
        target.miniPlayerView = null;

        // Cleared last so the check above catches any repeated call.
        this.target = null;
    }
}
