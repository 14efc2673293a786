/*
 * Wraps an AlertDialog that offers Spotify sign-in or sign-out for a
 * SpoitufyMusicCategoryActivity. The boolean passed at creation decides the mode: true shows the
 * member name and a logout button, false hides the name and shows the skey_50 button. Each call to
 * showAlertDialog builds and shows a new AlertDialog and sizes and fills its window. Only then
 * does it run initView and initListener, which read their views from that window.
 */
package com.valtedor.hifiman.custom_dialog;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpoitufyMusicCategoryActivity;
import com.valtedor.hifiman.util.MyApp;

public class SpotifyLoginDialog {
    private SpoitufyMusicCategoryActivity activity;
    private AlertDialog alertDialog;
    /**
     * Fixed at construction and never changed, so switching between login and logout modes takes a
     * new instance.
     */
    private boolean state;
    private Window window;
    private LinearLayout showName;
    private TextView username;
    private TextView signin;
    private ImageView close;

    public SpotifyLoginDialog(SpoitufyMusicCategoryActivity act, boolean s) {
        activity=act;
        state = s;
    }

    public static SpotifyLoginDialog createDialog(SpoitufyMusicCategoryActivity act, boolean s) {
        SpotifyLoginDialog dialog = new SpotifyLoginDialog(act, s);
        return dialog;
    }

    @SuppressLint("RestrictedApi")
    public void showAlertDialog() {
        alertDialog = new AlertDialog.Builder(activity,R.style.myDialog).create();

        alertDialog.show();// 显示对话框
        /* 限定对话框的大小：宽和高；注意：一定要在show方法调用后再限制对话框大小 */
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The window is sized to 80% of the screen width and 55% of its height. On a 1080 by 1920
        // display that is 864 by 1056 pixels, truncated by the int casts below.
        double w = activity.getResources().getDisplayMetrics().widthPixels * 0.8;
        double h =  activity.getResources().getDisplayMetrics().heightPixels * 0.55;

        window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rect_corner_black);
        View mylogin_mm = LayoutInflater.from(activity).inflate(R.layout.dialog_spotify_login, null, false);

        window.setContentView(mylogin_mm);
        window.setLayout((int) (w), (int) (h));

        initView();
        initListener();
    }

    private void initView() {
        showName = window.findViewById(R.id.showName);
        username = window.findViewById(R.id.username);
        signin = window.findViewById(R.id.signin);
        close = window.findViewById(R.id.close);

        if(state) {
            showName.setVisibility(View.VISIBLE);
            // Falls back to the text Name when there is no member data, or when its name is null
            // or empty.
            String n = MyApp.spotifyMemberData==null?"Name":(MyApp.spotifyMemberData.getName()==null||MyApp.spotifyMemberData.getName().length()<=0)?"Name":MyApp.spotifyMemberData.getName();
            username.setText(n);

            signin.setText(activity.getResources().getString(R.string.logout));
            signin.setBackgroundResource(R.drawable.cornet_gray);
        } else {
            // INVISIBLE rather than GONE keeps the name row's space, so the layout does not shift
            // between the two modes.
            showName.setVisibility(View.INVISIBLE);

            signin.setText(activity.getResources().getString(R.string.skey_50));
            signin.setBackgroundResource(R.drawable.cornet_green);
        }

    }

    private void initListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both modes dismiss the dialog right after handing off to the activity. The login
                // or logout work itself is left to the activity.
                if(state) {
                    activity.logOut();
                    alertDialog.dismiss();
                } else {
                    activity.login();
                    alertDialog.dismiss();
                }

            }
        });
    }
}
