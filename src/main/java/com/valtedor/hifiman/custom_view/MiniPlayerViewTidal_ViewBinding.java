/*
 * Binds the Tidal mini player's views and click handlers for ButterKnife. The constructor looks up
 * each view in the inflated layout by id, stores it in the target's fields and attaches debounced
 * listeners to btnPre and btnNext that call onBtnPreClicked and onBtnNextClicked. unbind reverses
 * all of this and can succeed only once.
 */
package com.valtedor.hifiman.custom_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class MiniPlayerViewTidal_ViewBinding<T extends MiniPlayerViewTidal> implements Unbinder {

    protected T target;
    private View btnPreView;
    private View btnNextView;

    @UiThread
    public MiniPlayerViewTidal_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into the message.
        target.songTimebar = Utils.findRequiredViewAsType(source, R.id.songTimebar, "field 'songTimebar'", SeekBar.class);
        target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
        target.songInfo = Utils.findRequiredViewAsType(source, R.id.songInfo, "field 'songInfo'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnPre, "field 'btnPre' and method 'onBtnPreClicked'");
        target.btnPre = Utils.castView(view, R.id.btnPre, "field 'btnPre'", Button.class);
        // The button view is kept so unbind can detach its listener later.
        btnPreView = view;
        // The debouncing listener ignores repeated rapid taps before forwarding to the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPreClicked();
            }
        });
        target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", Button.class);
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNextClicked'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnNextClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.songTimebar = null;
        target.imgCover = null;
        target.songInfo = null;
        target.btnPre = null;
        target.btnPlayPause = null;
        target.btnNext = null;

        // Listeners are removed before the references are dropped, so the buttons no longer call
        // into the target.
        btnPreView.setOnClickListener(null);
        btnPreView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;

        this.target = null;
    }
}
