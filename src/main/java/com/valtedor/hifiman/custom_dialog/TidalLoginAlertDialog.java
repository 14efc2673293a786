/*
 * Shows a username and password popup and signs in through CloudApi. The button disables itself
 * for the duration of the request. A success runs on the callback thread: it stores the member and
 * the sign-in, posts the data to EventBus and starts three favourites requests. It then posts the
 * dismiss to the main thread. A refusal or a network error re-enables the button and shows a
 * message through the same main-thread handler. The favourites requests finish on their own after
 * the popup has closed.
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
import android.widget.EditText;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAlbumsListener;
import com.valtedor.tidalcloudapi.TidalFavoritesPlaylistsListener;
import com.valtedor.tidalcloudapi.TidalFavoritesTracksListener;
import com.valtedor.tidalcloudapi.TidalLoginListener;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesTracks;
import com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember;
import com.valtedor.util.BaseGlobal;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in popup. A successful sign-in sets MyApp.memberData, stores the username and password
 * where TidalMusicCategoryActivity.AutoLogin reads them, posts the member data (the home shows
 * the name) and fills the favourites cache, as AutoLogin does. A refused sign-in shows the
 * service's userMessage in the popup.
 */
public class TidalLoginAlertDialog {
    /**
     * Used for the dialog theme, resources, CloudApi, shared preferences and the favourites cache.
     */
    private final Context context;
    private AlertDialog alertDialog;
    private Window window;
    private EditText etUsername;
    private EditText etPassword;
    private TextView tvMessage;
    private TextView btnLogin;
    private TextView btnClose;
    // CloudApi calls back on an OkHttp thread; views are touched through this handler.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TidalLoginAlertDialog(Context context) {
        this.context = context;
    }

    public static TidalLoginAlertDialog createDialog(Context context) {
        return new TidalLoginAlertDialog(context);
    }

    /**
     * The dialog is shown first; its window then gets the custom content, background and size,
     * replacing what the builder made.
     */
    public void showAlertDialog() {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.myDialog))
                .create();
        alertDialog.show();

        // The popup is 80% of the screen width, e.g. 1080 px gives 864 px.
        double width = context.getResources().getDisplayMetrics().widthPixels;

        window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rect_corner_black);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tidal_login, null, false);
        window.setContentView(view);
        // An AlertDialog without its own EditText keeps the soft keyboard away from the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        initListener();
    }

    private void initView() {
        // Views are looked up in the window because the content was set with
        // window.setContentView.
        etUsername = window.findViewById(R.id.etUsername);
        etPassword = window.findViewById(R.id.etPassword);
        tvMessage = window.findViewById(R.id.tvMessage);
        btnLogin = window.findViewById(R.id.btnLogin);
        btnClose = window.findViewById(R.id.btnClose);
    }

    private void initListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is kept as typed, spaces included; the
                // same values are stored on success.
                final String username = etUsername.getText().toString().trim();
                final String password = etPassword.getText().toString();
                // Re-enabled only by showMessage; on success it stays disabled while the popup
                // closes.
                btnLogin.setEnabled(false);
                tvMessage.setVisibility(View.GONE);
                CloudApi.getInstance(context).login(username, password, new TidalLoginListener() {
                    @Override
                    public void onSuccess(ReplyDataLoginAndMember data) {
                        // The typed username is put on the reply because the sign-out popup shows
                        // getUsername().
                        data.setUsername(username);
                        // This and the next steps run on the callback thread; only the dismiss is
                        // moved to the main thread.
                        MyApp.memberData = data;
                        BaseGlobal.getSharedPref(context, MyApp.TIDAL_LOGIN_DATA_SPFNAME).edit()
                                .putString("username", username)
                                .putString("password", password)
                                .apply();
                        // Subscribers receive the ReplyDataLoginAndMember object itself.
                        EventBus.getDefault().post(data);
                        // Favourites are requested before the dismiss; their answers arrive later,
                        // each on its own.
                        loadFavorites(data);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFail(ReplyDataLoginAndMember data) {
                        Logger.d("onFail   data = " + data);
                        // A null reply gives a null message, which TextView shows as empty text.
                        showMessage(data == null ? null : data.getUserMessage());
                    }

                    @Override
                    public void onError(String err) {
                        Logger.d("onError err = " + err);
                        showMessage(context.getResources().getString(R.string.net_error));
                    }
                });
            }
        });
    }

    /**
     * Shared by onFail and onError. It re-enables the button so the user can try again, and shows
     * the text on the main thread.
     */
    private void showMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                btnLogin.setEnabled(true);
                tvMessage.setText(message);
                tvMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills MyMusicDataObject with the member's favourite albums, tracks and playlists.
     */
    private void loadFavorites(ReplyDataLoginAndMember data) {
        // Each of the three requests uses offset 0 and 999 with the session and user ids. Failures
        // and errors are ignored, so the cache keeps whatever kinds did arrive.
        CloudApi.getInstance(context).callGetFavoritesAlbums(data.getSessionId(),
                data.getUserId(), 0, 999, new TidalFavoritesAlbumsListener() {
                    @Override
                    public void onSuccess(ReplyDataFavoritesAlbums replyData) {
                        for (ReplyDataFavoritesAlbums.FavoritesItemData favoritesItemData : replyData.getItems()) {
                            // Ids are added to what the cache already holds; nothing is cleared
                            // here first.
                            MyMusicDataObject.getInstance(context).addAlbum(favoritesItemData.getItem().getId());
                        }
                    }

                    @Override
                    public void onFail(ReplyDataFavoritesAlbums replyData) {
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
        CloudApi.getInstance(context).callGetFavoritesTracks(data.getSessionId(),
                data.getUserId(), 0, 999, new TidalFavoritesTracksListener() {
                    @Override
                    public void onSuccess(ReplyDataFavoritesTracks replyData) {
                        for (ReplyDataFavoritesTracks.FavoritesItemData favoritesItemData : replyData.getItems()) {
                            MyMusicDataObject.getInstance(context).addTrack(favoritesItemData.getItem().getId());
                        }
                    }

                    @Override
                    public void onFail(ReplyDataFavoritesTracks replyData) {
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
        CloudApi.getInstance(context).callGetFavoritesPlaylists(data.getSessionId(),
                data.getUserId(), 0, 999, new TidalFavoritesPlaylistsListener() {
                    @Override
                    public void onSuccess(ReplyDataFavoritesPlaylists replyData) {
                        for (ReplyDataFavoritesPlaylists.FavoritesItemData favoritesItemData : replyData.getItems()) {
                            // Playlists are cached by uuid, while albums and tracks use getId().
                            MyMusicDataObject.getInstance(context).addPlaylist(favoritesItemData.getItem().getUuid());
                        }
                    }

                    @Override
                    public void onFail(ReplyDataFavoritesPlaylists replyData) {
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
    }
}
