/*
 * Assigns the eight view fields of a ConnectDeviceActivity from views found by ID in a source
 * view, and clears them on unbind. The constructor looks up each view as a required view of the
 * field's type. unbind sets every field and the target to null, so a second unbind call throws.
 */
package com.valtedor.hifiman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;

public class ConnectDeviceActivity_ViewBinding<T extends ConnectDeviceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ConnectDeviceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is what the lookup reports when the view is missing or has another
        // type.
        target.pageTitles = Utils.findRequiredViewAsType(source, R.id.pageTitles, "field 'pageTitles'", PageTitles.class);
        target.deviceList = Utils.findRequiredViewAsType(source, R.id.deviceList, "field 'deviceList'", RecyclerView.class);
        target.pageContent = Utils.findRequiredViewAsType(source, R.id.pageContent, "field 'pageContent'", RelativeLayout.class);
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", RelativeLayout.class);
        target.progressTxt = Utils.findRequiredViewAsType(source, R.id.progressTxt, "field 'progressTxt'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.wrapperContentDeviceScanedList = Utils.findRequiredViewAsType(source, R.id.wrapper_content_device_scaned_list, "field 'wrapperContentDeviceScanedList'", RelativeLayout.class);
        target.wrapperDeviceScanProgress = Utils.findRequiredViewAsType(source, R.id.wrapper_device_scan_progress, "field 'wrapperDeviceScanProgress'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pageTitles = null;
        target.deviceList = null;
        target.pageContent = null;
        target.footerLayout = null;
        target.progressTxt = null;
        target.progressBar = null;
        target.wrapperContentDeviceScanedList = null;
        target.wrapperDeviceScanProgress = null;

        // Dropping the target keeps the unbound activity from being referenced here.
        this.target = null;
    }
}
