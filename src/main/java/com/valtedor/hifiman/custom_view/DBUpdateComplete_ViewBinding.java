/*
 * Fills the two view fields of a DBUpdateComplete from a source view and clears them again on
 * unbind. The constructor and unbind must run on the UI thread, as the annotations declare. A
 * binding object can be unbound only once.
 */
package com.valtedor.hifiman.custom_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;

public class DBUpdateComplete_ViewBinding<T extends DBUpdateComplete> implements Unbinder {
    protected T target;

    @UiThread
    public DBUpdateComplete_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type. The quoted field name appears in that error message.
        target.dbUpdateInfo = Utils.findRequiredViewAsType(source, R.id.db_update_info, "field 'dbUpdateInfo'", TextView.class);
        target.dbUpdateCompleteDone = Utils.findRequiredViewAsType(source, R.id.db_update_complete_done, "field 'dbUpdateCompleteDone'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dbUpdateInfo = null;
        target.dbUpdateCompleteDone = null;

        this.target = null;
    }
}
