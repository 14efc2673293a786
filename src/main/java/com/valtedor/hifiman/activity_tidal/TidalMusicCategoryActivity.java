/*
 * Shows the Tidal category home page: six picker panels that each open a category screen, buttons
 * that switch to phone or Spotify playback, a search button, a sign-in area and a mini player.
 * onCreate binds the views, wires the click handlers, sets the panel images, asks for the
 * network-state permission and then tries an automatic login with credentials saved in shared
 * preferences. A successful login is stored in MyApp.memberData and posted on the EventBus so
 * onLoginedEvent can show the user name. It is followed by three favorites requests whose ids fill
 * MyMusicDataObject. onResume resets the CategoryChains breadcrumb to the Tidal root, and each
 * panel click extends it before navigating.
 */
package com.valtedor.hifiman.activity_tidal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity.MusicCategoryActivity;
import com.valtedor.hifiman.activity_spotify.SpoitufyMusicCategoryActivity;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_dialog.TidalLogoutAlertDialog;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.custom_view.TidalMusicPickPanel;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class TidalMusicCategoryActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Each of the six panels leads to one category; its title is set in initInfoField, its image
     * in initParm and its click target in initListener.
     */
    @BindView(R.id.music_pick_panel1)
    TidalMusicPickPanel musicPickPanel1;
    @BindView(R.id.music_pick_panel2)
    TidalMusicPickPanel musicPickPanel2;
    @BindView(R.id.music_pick_panel3)
    TidalMusicPickPanel musicPickPanel3;
    @BindView(R.id.music_pick_panel4)
    TidalMusicPickPanel musicPickPanel4;
    @BindView(R.id.music_pick_panel5)
    TidalMusicPickPanel musicPickPanel5;
    @BindView(R.id.music_pick_panel6)
    TidalMusicPickPanel musicPickPanel6;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    /**
     * Shown only while the Tidal player has songs and is playing; see onResume.
     */
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;
    @BindView(R.id.btnMusicSourcePhone)
    Button btnMusicSourcePhone;
    @BindView(R.id.btnMusicSourceTidal)
    Button btnMusicSourceTidal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.btnMusicSourceSpotify)
    Button btnMusicSourceSpotify;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.signin)
    LinearLayout signin;
    @BindView(R.id.signin_id)
    TextView signin_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because binding looks up the ids in
        // the layout just inflated. The listeners and panel setup that follow then use the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_category_tidal);
        ButterKnife.bind(this);
        initView();
        initListener();
        initParm();
        // The permission request is asynchronous and its callbacks do nothing, so getLoginData
        // runs whether or not the permission is granted.
        String[] perms = {android.Manifest.permission.ACCESS_NETWORK_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要權限", 100, perms);
        }
        getLoginData();
    }

    /**
     * Reads the saved username and password from the preferences file named by
     * MyApp.TIDAL_LOGIN_DATA_SPFNAME. It starts AutoLogin only when both are present; if either
     * key is missing, the page stays signed out.
     */
    private void getLoginData() {
        SharedPreferences sharedPref = BaseGlobal.getSharedPref(TidalMusicCategoryActivity.this, MyApp.TIDAL_LOGIN_DATA_SPFNAME);
        String username = sharedPref.getString("username", null);
        String password = sharedPref.getString("password", null);
        Log.d("SaveLogin", "username:" + username);
        if (username == null || password == null)
            return;
        else
            AutoLogin(username, password);
    }

    /**
     * Every panel gets its own category image and the same tidal_green colour for its left image.
     */
    private void initParm() {
        musicPickPanel1.setImg(R.drawable.hifiman_tidal_category_new);
        musicPickPanel1.setLeftImg(R.color.tidal_green);
        musicPickPanel2.setImg(R.drawable.hifiman_tidal_category_rising);
        musicPickPanel2.setLeftImg(R.color.tidal_green);
        musicPickPanel3.setImg(R.drawable.hifiman_tidal_category_discovery);
        musicPickPanel3.setLeftImg(R.color.tidal_green);
        musicPickPanel4.setImg(R.drawable.hifiman_tidal_category_playlists);
        musicPickPanel4.setLeftImg(R.color.tidal_green);
        musicPickPanel5.setImg(R.drawable.hifiman_tidal_category_genres);
        musicPickPanel5.setLeftImg(R.color.tidal_green);
        musicPickPanel6.setImg(R.drawable.hifiman_tidal_category_mymusic);
        musicPickPanel6.setLeftImg(R.color.tidal_green);
    }

    private void initListener() {
        //登入登出
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.memberData == null)
                    TidalLoginAlertDialog.createDialog(TidalMusicCategoryActivity.this).showAlertDialog();
                else
                    TidalLogoutAlertDialog.createDialog(TidalMusicCategoryActivity.this).showAlertDialog();
            }
        });


        //搜尋
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(TidalSearchActivity.class);
            }
        });
        // Tidal playback is paused before leaving for the phone music page so that the two sources
        // don't play at once. The Spotify button below does the same.
        btnMusicSourcePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlay.getInstanceTidal(activity).pauseMusic();
                goPage(MusicCategoryActivity.class);
            }
        });

        btnMusicSourceSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlay.getInstanceTidal(activity).pauseMusic();
                goPage(SpoitufyMusicCategoryActivity.class);
            }
        });
        // Each panel pushes its title onto CategoryChains before opening its screen, so the next
        // page's breadcrumb reads Tidal followed by this category.
        musicPickPanel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_45));
                goPage(TidalMusicCategoryFeaturedActivity.class);
            }
        });
        musicPickPanel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_46));
                goPage(TidalMusicCategoryRisingActivity.class);
            }
        });
        musicPickPanel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_47));
                goPage(TidalMusicCategoryDiscoveryActivity.class);
            }
        });
        musicPickPanel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breadcrumb text here uses the page_title2_tidal_moods string, while the
                // panel's own title in initInfoField uses skey_39.
                CategoryChains.getInstance(activity).add(getResources().getString(R.string.page_title2_tidal_moods));
                goPage(TidalMusicCategoryMoodsActivity.class);
            }
        });
        musicPickPanel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_48));
                goPage(TidalMusicCategoryGenreActivity.class);
            }
        });
        // The favorites panel needs a signed-in member: without one it only shows the login dialog
        // and adds nothing to the breadcrumb.
        musicPickPanel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.memberData == null)
                    TidalLoginAlertDialog.createDialog(activity).showAlertDialog();
                else {
                    CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_49));
                    goPage(TidalMusicFavoritesListActivity.class);
                }
            }
        });
    }

    /**
     * These hooks pass media-button commands from the base activity on to the mini player.
     * ACRVP_Forware maps to BackwardSong and ACRVP_Next to ForwardSong.
     */
    @Override
    protected void AVRCP_Play() {
        miniPlayerView.PlaySong();
    }

    @Override
    protected void ACRVP_Pause() {
        miniPlayerView.PauseSong();
    }

    @Override
    protected void ACRVP_Forware() {
        miniPlayerView.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        miniPlayerView.ForwardSong();
    }

    @Override
    protected void onStart() {
        // Sets the page titles and sets the shared MyApp.curMusicSource to 1 each time this page
        // becomes visible.
        super.onStart();
        title.setText(getResources().getString(R.string.page_title_tidal));
        title2.setText(getResources().getString(R.string.skey_44));
        MyApp.curMusicSource = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the chain and adding only the Tidal root makes returning to this page reset the
        // breadcrumb, whatever depth the user had reached.
        CategoryChains categoryChains = CategoryChains.getInstance(this);
        categoryChains.clearAll();
        categoryChains.add(getResources().getString(R.string.tidal));
        initInfoField();
        // Shows the stored user name when member data exists. If no one is signed in, the label
        // keeps whatever it last showed.
        if (MyApp.memberData != null)
            signin_id.setText(MyApp.memberData.getUsername());
        // The mini player is hidden first, then shown and given the Tidal player only if that
        // player has songs and is playing. initCurrDurationTimer restarts the progress timer that
        // onPause and onStop release.
        miniPlayerView.setVisibility(View.GONE);
        if (MusicPlay.getInstanceTidal(this).hasSongs() && MusicPlay.getInstanceTidal(this).isPlaying()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        } else miniPlayerView.setVisibility(View.GONE);
    }

    private void initInfoField() {
        musicPickPanel1.setTitle(getResources().getString(R.string.skey_45));
        musicPickPanel2.setTitle(getResources().getString(R.string.skey_46));
        musicPickPanel3.setTitle(getResources().getString(R.string.skey_47));
        musicPickPanel4.setTitle(getResources().getString(R.string.skey_39));
        musicPickPanel5.setTitle(getResources().getString(R.string.skey_48));
        musicPickPanel6.setTitle(getResources().getString(R.string.skey_49));
    }

    private void initView() {

    }

    /**
     * The mini player is released here and again in onStop, so a normal move away from the page
     * calls release twice, and onResume sets it up afresh.
     */
    @Override
    protected void onPause() {
        super.onPause();
        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super.onBackPressed runs first and may finish the page. Any Tidal song still playing is then
     * stopped, so leaving this page by Back ends playback, unlike the source buttons, which only
     * pause.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MusicPlay.getInstanceTidal(activity).hasSongs() && MusicPlay.getInstanceTidal(activity).isPlaying()) {
            MusicPlay.getInstanceTidal(activity).stopMusic();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Logs in through CloudApi with the given credentials. On success, the reply gets the username
     * set on it, becomes MyApp.memberData and is posted on the default EventBus. The three
     * favorites requests then use its session and user ids with the arguments 0 and 999. A failed
     * or erroring login is only logged, so memberData stays as it was.
     */
    public void AutoLogin(String user_name, String user_password) {
        Logger.d("AutoLogin start ");
        // The activity is captured as context so the anonymous listeners below can reach CloudApi
        // and MyMusicDataObject with it.
        Context context = this;
        CloudApi.getInstance(TidalMusicCategoryActivity.this).login(user_name, user_password, new TidalLoginListener() {
            @Override
            public void onSuccess(ReplyDataLoginAndMember data) {
                data.setUsername(user_name);
                MyApp.memberData = data;
                Log.d("SaveLogin", "onSuccess " + user_name);
                // Posting the reply lets onLoginedEvent, and any other subscriber, update its UI.
                // It is sent before the favorites requests start, so the name can appear before
                // any ids are loaded.
                EventBus.getDefault().post(data);
                CloudApi.getInstance(context).callGetFavoritesAlbums(MyApp.memberData.getSessionId(),
                        MyApp.memberData.getUserId(), 0, 999, new TidalFavoritesAlbumsListener() {
                            @Override
                            public void onSuccess(ReplyDataFavoritesAlbums ReplyDataFavoritesAlbums) {
                                // Each favorite album id is added to MyMusicDataObject. Errors and
                                // failures are ignored, so on failure the store just lacks these
                                // albums.
                                for (ReplyDataFavoritesAlbums.FavoritesItemData favoritesItemData : ReplyDataFavoritesAlbums.getItems()) {
                                    MyMusicDataObject.getInstance(context).addAlbum(favoritesItemData.getItem().getId());
                                }
                            }

                            @Override
                            public void onError(String err) {

                            }

                            @Override
                            public void onFail(ReplyDataFavoritesAlbums data) {

                            }
                        });
                CloudApi.getInstance(context).callGetFavoritesTracks(MyApp.memberData.getSessionId(),
                        MyApp.memberData.getUserId(), 0, 999, new TidalFavoritesTracksListener() {
                            @Override
                            public void onSuccess(ReplyDataFavoritesTracks ReplyDataFavoritesTracks) {
                                // Tracks are added by item id, the same way as albums.
                                for (ReplyDataFavoritesTracks.FavoritesItemData favoritesItemData : ReplyDataFavoritesTracks.getItems()) {
                                    MyMusicDataObject.getInstance(context).addTrack(favoritesItemData.getItem().getId());
                                }
                            }

                            @Override
                            public void onError(String err) {

                            }

                            @Override
                            public void onFail(ReplyDataFavoritesTracks data) {

                            }
                        });
                CloudApi.getInstance(context).callGetFavoritesPlaylists(MyApp.memberData.getSessionId(),
                        MyApp.memberData.getUserId(), 0, 999, new TidalFavoritesPlaylistsListener() {
                            @Override
                            public void onSuccess(ReplyDataFavoritesPlaylists ReplyDataFavoritesPlaylists) {
                                // Playlists are added by UUID rather than by numeric id. The three
                                // requests don't depend on each other, so one failing leaves the
                                // other two lists intact.
                                for (ReplyDataFavoritesPlaylists.FavoritesItemData favoritesItemData : ReplyDataFavoritesPlaylists.getItems()) {
                                    MyMusicDataObject.getInstance(context).addPlaylist(favoritesItemData.getItem().getUuid());
                                }
                            }

                            @Override
                            public void onError(String err) {

                            }

                            @Override
                            public void onFail(ReplyDataFavoritesPlaylists data) {

                            }
                        });
            }

            @Override
            public void onFail(ReplyDataLoginAndMember replyDataLoginAndMember) {
                Logger.d("onFail   data = " + replyDataLoginAndMember);
            }

            @Override
            public void onError(String err) {
                Logger.d("onError err = " + err);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so setting the label is allowed even
     * if the post came from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginedEvent(ReplyDataLoginAndMember data) {
        signin_id.setText(data.getUsername());
    }

    /**
     * On logout the label goes back to the skey_50 text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(Event.LogoutEvent event) {
        signin_id.setText(R.string.skey_50);
    }
}
