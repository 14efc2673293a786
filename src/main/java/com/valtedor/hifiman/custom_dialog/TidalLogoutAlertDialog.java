/*
 * Shows the signed-in member's name and signs out through CloudApi. If no member is set, the local
 * sign-in is cleared without a request. Both a success and a refusal from the service go through
 * clearLogin, which runs on the callback thread and posts only the dismiss to the main thread. A
 * network error re-enables the button and shows a message, leaving everything as it was. The keys
 * it removes are the username and password that the sign-in popup stores.
 */
package com.valtedor.hifiman.custom_dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalLoginListener;
import com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember;
import com.valtedor.util.BaseGlobal;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-out popup showing the member's name. Signing out ends the session on the service, then
 * clears MyApp.memberData, the stored sign-in and the favourites cache, and posts
 * Event.LogoutEvent. A session the service no longer knows (onFail) is cleared the same way; a
 * network error leaves everything and shows a message.
 */
public class TidalLogoutAlertDialog {
    /**
     * Used for the theme, resources, CloudApi, shared preferences and the favourites cache.
     */
    private final Context context;
    private AlertDialog alertDialog;
    private Window window;
    private TextView tvUsername;
    private TextView tvMessage;
    private TextView btnLogout;
    private TextView btnClose;
    /**
     * Main-thread handler; the CloudApi callbacks use it to touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TidalLogoutAlertDialog(Context context) {
        this.context = context;
    }

    public static TidalLogoutAlertDialog createDialog(Context context) {
        return new TidalLogoutAlertDialog(context);
    }

    public void showAlertDialog() {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.myDialog))
                .create();
        alertDialog.show();

        double width = context.getResources().getDisplayMetrics().widthPixels;

        window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rect_corner_black);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tidal_logout, null, false);
        window.setContentView(view);
        window.setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();
    }

    private void initView() {
        tvUsername = window.findViewById(R.id.tvUsername);
        tvMessage = window.findViewById(R.id.tvMessage);
        btnLogout = window.findViewById(R.id.btnLogout);
        btnClose = window.findViewById(R.id.btnClose);
        // With no member the name field stays empty.
        if (MyApp.memberData != null) {
            tvUsername.setText(MyApp.memberData.getUsername());
        }
    }

    private void initListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to end on the service, so the local state is cleared at once on the main
                // thread.
                if (MyApp.memberData == null) {
                    clearLogin();
                    return;
                }
                // Re-enabled only by onError; both other outcomes close the popup.
                btnLogout.setEnabled(false);
                CloudApi.getInstance(context).logout(MyApp.memberData.getSessionId(), new TidalLoginListener() {
                    @Override
                    public void onSuccess(ReplyDataLoginAndMember data) {
                        clearLogin();
                    }

                    // A refusal is handled like a success, so a dead session still signs the user
                    // out locally.
                    @Override
                    public void onFail(ReplyDataLoginAndMember data) {
                        Logger.d("onFail   data = " + data);
                        clearLogin();
                    }

                    @Override
                    public void onError(String err) {
                        // The sign-in is kept and the button comes back, so the user can retry.
                        Logger.d("onError err = " + err);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnLogout.setEnabled(true);
                                tvMessage.setText(R.string.net_error);
                                tvMessage.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * May run on the main thread or on the callback thread, so only the dismiss is posted.
     * memberData is cleared before the event is posted, so subscribers already see no member.
     */
    private void clearLogin() {
        MyApp.memberData = null;
        BaseGlobal.getSharedPref(context, MyApp.TIDAL_LOGIN_DATA_SPFNAME).edit()
                .remove("username")
                .remove("password")
                .apply();
        MyMusicDataObject.getInstance(context).clearAll();
        EventBus.getDefault().post(new Event.LogoutEvent());
        handler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        });
    }
}
