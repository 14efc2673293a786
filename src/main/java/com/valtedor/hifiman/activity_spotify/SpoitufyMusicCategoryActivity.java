/*
 * Runs the Spotify music-source screen: four category panels, a search button and a sign-in row,
 * each gated on whether MyApp.spotifyMemberData holds a loaded account. Sign-in follows the OAuth
 * authorization-code flow, either inside the embedded WebView or through an SDK redirect or
 * activity result. The code is exchanged for tokens, the user profile is fetched, and both are
 * stored in the SPOTIFY_DATA preferences. setLoginInfo rebuilds the shared member object from
 * those preferences and starts the token-refresh and playback services, while logOut clears
 * preferences, cookies and the member object and stops both services. Network changes swap the six
 * page listeners between the navigation handler and an error dialog, and the AVRCP hooks inherited
 * from BaseActivity forward to SpotifyPlayService's static playback controls.
 */
package com.valtedor.hifiman.activity_spotify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity.MusicCategoryActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryActivity;
import com.valtedor.hifiman.custom_dialog.SpotifyLoginDialog;
import com.valtedor.hifiman.custom_view.SpotifyMusicPiclPanel;
import com.valtedor.hifiman.custom_view.SpotifyPlayBottom;
import com.valtedor.hifiman.data.SpotifyLoginAndMember;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.service.SpotifyReflashTokenService;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SpotifyApi;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Shared state it reads and writes: MyApp.spotifyMemberData (null means signed out),
 * MyApp.curMusicSource, and the CategoryChains breadcrumb, which onResume resets to the Spotify
 * source label before any category click appends its own title.
 */
public class SpoitufyMusicCategoryActivity extends BaseActivity {
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.signin)
    LinearLayout signin;
    @BindView(R.id.music_pick_pane21)
    SpotifyMusicPiclPanel musicPickPane21;
    @BindView(R.id.music_pick_pane22)
    SpotifyMusicPiclPanel musicPickPane22;
    @BindView(R.id.music_pick_pane23)
    SpotifyMusicPiclPanel musicPickPane23;
    @BindView(R.id.music_pick_pane24)
    SpotifyMusicPiclPanel musicPickPane24;
    @BindView(R.id.signin_id)
    TextView signin_id;

    @BindView(R.id.btnMusicSourcePhone)
    Button btnMusicSourcePhone;
    @BindView(R.id.btnMusicSourceTidal)
    Button btnMusicSourceTidal;

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.catrgory_play_bottom)
    SpotifyPlayBottom catrgory_play_bottom;

    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title)
    TextView title;
    /**
     * Client id placed in the authorization request built by login().
     */
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String SECRET = "YOUR_SPOTIFY_CLIENT_SECRET";
    /**
     * The redirect URI is also the prefix that shouldOverrideUrlLoading detects and strips, and it
     * is sent again with every token exchange, because the OAuth token endpoint checks it against
     * the one used for authorization.
     */
    private static final String REDIRECT_URI = "sptestsdk://localhost";
    /**
     * Only onActivityResult checks this request code; results carrying it are parsed as SDK
     * authentication responses.
     */
    private static final int REQUEST_CODE = 1337;


    /**
     * Preference file holding the four login values keyed below; logOut clears the file whole, and
     * setLoginInfo reads SPOTIFY_ID from it to decide whether an account is stored.
     */
    public static final String SPOTIFY_DATA = "com.example.digiflyuser3.spotify_data";
    public static final String SPOTIFY_ACCESS_TOKEN = "com.example.digiflyuser3.spotify_access_token";
    public static final String SPOTIFY_REFRESH_TOKEN = "com.example.digiflyuser3.spotify_refresh_token";
    public static final String SPOTIFY_ID = "com.example.digiflyuser3.spotify_id";
    public static final String SPOTIFY_NAME = "com.example.digiflyuser3.spotify_name";

    /**
     * SPOTIFY_LOGIN_RESULT is the request code for every category page started by pageClick, and a
     * SPOTIFY_LOGIN_ERROR result for it makes onActivityResult log out; that method compares
     * against the literals 100 and 101, so these values must stay in step with it.
     */
    public static final int SPOTIFY_LOGIN_RESULT = 100;
    public static final int SPOTIFY_LOGIN_ERROR = 101;

    @BindView(R.id.spotify_all_view)
    RelativeLayout spotify_all_view;

    /**
     * Each AVRCP hook calls the matching static control on SpotifyPlayService and then refreshes
     * the bottom play bar so its song info reflects the new playback state.
     */
    @Override
    protected void AVRCP_Play() {
        SpotifyPlayService.playMusic();
        catrgory_play_bottom.setSongInfo();
    }

    @Override
    protected void ACRVP_Pause() {
        SpotifyPlayService.stopMusic();
        catrgory_play_bottom.setSongInfo();
    }

    /**
     * The "Forware" hook steps to the previous track through playPre.
     */
    @Override
    protected void ACRVP_Forware() {
        SpotifyPlayService.playPre();
        catrgory_play_bottom.setSongInfo();
    }

    @Override
    protected void ACRVP_Next() {
        SpotifyPlayService.playNext();
        catrgory_play_bottom.setSongInfo();
    }

    /**
     * Unregisters the play bar's broadcast receiver; the bar is a ButterKnife-bound view, so this
     * relies on onCreate having bound the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        catrgory_play_bottom.unRegistBorcast();
    }

    /**
     * Installed on all six page controls while offline, so a tap only shows the network-error
     * dialog instead of navigating or signing in.
     */
    private View.OnClickListener errorNet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(SpoitufyMusicCategoryActivity.this)
                    .setMessage(getString(R.string.net_error))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();
        }
    };

    /**
     * Main navigation handler for the six page controls. A fresh Intent is built per click, but
     * only the four category panels use it, and every branch first checks MyApp.spotifyMemberData,
     * where null means no account is loaded.
     */
    private View.OnClickListener pageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_right:
                    // Signed out: show the login dialog in its false mode; signed in: open the
                    // search page.
                    if (MyApp.spotifyMemberData == null) {
                        new SpotifyLoginDialog(SpoitufyMusicCategoryActivity.this, false).showAlertDialog();
                    } else {
                        goPage(SotifySearchActivity.class);
                    }

                    break;
                // The sign-in row opens the same dialog in either case, passing false when signed
                // out and true when an account is loaded.
                case R.id.signin:
                    if (MyApp.spotifyMemberData == null) {
                        new SpotifyLoginDialog(SpoitufyMusicCategoryActivity.this, false).showAlertDialog();
                    } else {
                        new SpotifyLoginDialog(SpoitufyMusicCategoryActivity.this, true).showAlertDialog();
                    }
                    break;
                case R.id.music_pick_pane21:
                    // setLoginInfo either restores an account saved in preferences (starting the
                    // services, but not opening the page) or, with nothing stored, hides the play
                    // bar and shows the login dialog.
                    if (MyApp.spotifyMemberData == null) {
                        setLoginInfo();
                    } else {
                        // The panel title is appended to the CategoryChains breadcrumb before the
                        // pick page opens; the action string is the only thing that differs
                        // between the four panels' intents, and the request code lets
                        // onActivityResult catch a login error reported by that page.
                        CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_45));
                        intent.setClass(SpoitufyMusicCategoryActivity.this, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.album");
                        startActivityForResult(intent, SPOTIFY_LOGIN_RESULT);
                    }
                    break;
                case R.id.music_pick_pane22:
                    if (MyApp.spotifyMemberData == null) {
                        setLoginInfo();
                    } else {
                        CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_61));
                        intent.setClass(SpoitufyMusicCategoryActivity.this, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.feathure");
                        startActivityForResult(intent, SPOTIFY_LOGIN_RESULT);
                    }

                    break;
                case R.id.music_pick_pane23:
                    if (MyApp.spotifyMemberData == null) {
                        setLoginInfo();
                    } else {
                        CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_48));
                        intent.setClass(SpoitufyMusicCategoryActivity.this, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.category");
                        startActivityForResult(intent, SPOTIFY_LOGIN_RESULT);
                    }

                    break;
                case R.id.music_pick_pane24:
                    if (MyApp.spotifyMemberData == null) {
                        setLoginInfo();
                    } else {
                        CategoryChains.getInstance(activity).add(getResources().getString(R.string.skey_62));
                        intent.setClass(SpoitufyMusicCategoryActivity.this, SpotifyMusicPickActivity.class);
                        intent.setAction("com.valtedor.hifiman.music.playlist");
                        startActivityForResult(intent, SPOTIFY_LOGIN_RESULT);
                    }

                    break;
            }
        }
    };

    /**
     * Receives the new connectivity state. On reconnect it restores pageClick on the six controls,
     * re-evaluates the play bar and resumes playback if the service's playState says it was
     * playing; on loss it routes taps to errorNet and hides the bar.
     */
    @Override
    public void netWorkStateChange(boolean isConnect) {
        if (isConnect) {
            btn_right.setOnClickListener(pageClick);
            signin.setOnClickListener(pageClick);
            musicPickPane21.setOnClickListener(pageClick);
            musicPickPane22.setOnClickListener(pageClick);
            musicPickPane23.setOnClickListener(pageClick);
            musicPickPane24.setOnClickListener(pageClick);
            catrgory_play_bottom.checkVisible();
            // playState is the receiver of equals here, so it must not be null when connectivity
            // returns.
            if (SpotifyPlayService.playState.equals(SpotifyPlayService.PLAY_PLAY)) {
                SpotifyPlayService.playMusic();
            }

        } else {
            btn_right.setOnClickListener(errorNet);
            signin.setOnClickListener(errorNet);
            musicPickPane21.setOnClickListener(errorNet);
            musicPickPane22.setOnClickListener(errorNet);
            musicPickPane23.setOnClickListener(errorNet);
            musicPickPane24.setOnClickListener(errorNet);
            catrgory_play_bottom.goneView();
        }
    }

    /**
     * super finishes the page first, then the play service is stopped; an exception from stopping
     * it is swallowed so back navigation still completes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            stopPlayService();
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: ButterKnife.bind must run before initListener and initParm touch the bound
     * views, and setLoginInfo comes last so a stored account is loaded, or the login dialog shown,
     * once the views exist.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_soitufy_music_category);
        ButterKnife.bind(this);
        initListener();
        initParm();
        setLoginInfo();
    }

    /**
     * Each time this page returns to the front the breadcrumb is reset to just the Spotify source
     * label, so category titles added by pageClick don't pile up across visits; panel titles are
     * reapplied from resources as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("nowLanguage", Locale.getDefault().getLanguage() + " | " + Locale.getDefault().getCountry());
        CategoryChains.getInstance(this).clearAll();
        CategoryChains.getInstance(this).add(getResources().getString(R.string.music_source_spotify));
        initInfoField();
        catrgory_play_bottom.checkVisible();
    }

    /**
     * Marks this source as current by setting MyApp.curMusicSource to 3 and sets both title bars
     * from string resources.
     */
    @Override
    protected void onStart() {
        super.onStart();
        title.setText(getResources().getString(R.string.page_title_spotify));
        title2.setText(getResources().getString(R.string.skey_44));
        MyApp.curMusicSource = 3;
    }

    /**
     * Sets each panel's picture and left colour once from onCreate; titles are applied separately
     * by initInfoField on every resume.
     */
    private void initParm() {
        musicPickPane21.setImg(R.drawable.hifiman_tidal_category_new);
        musicPickPane21.setLeftImg(R.color.spotify_text_color);
        musicPickPane22.setImg(R.drawable.hifiman_tidal_category_playlists);
        musicPickPane22.setLeftImg(R.color.spotify_text_color);
        musicPickPane23.setImg(R.drawable.hifiman_tidal_category_discovery);
        musicPickPane23.setLeftImg(R.color.spotify_text_color);
        musicPickPane24.setImg(R.drawable.hifiman_tidal_category_mymusic);
        musicPickPane24.setLeftImg(R.color.spotify_text_color);
    }

    private void initInfoField() {
        musicPickPane21.setTitle(getResources().getString(R.string.skey_45));
        musicPickPane22.setTitle(getResources().getString(R.string.skey_61));
        musicPickPane23.setTitle(getResources().getString(R.string.skey_48));
        musicPickPane24.setTitle(getResources().getString(R.string.skey_62));
    }

    /**
     * Both source buttons stop Spotify playback, stop the Spotify play service and pause the Tidal
     * player before switching pages, so audio from either streaming source is halted on the way
     * out.
     */
    private void initListener() {
        btnMusicSourcePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotifyPlayService.stopMusic();
                stopPlayService();
                MusicPlay.getInstanceTidal(activity).pauseMusic();
                goPage(MusicCategoryActivity.class);
            }
        });
        btnMusicSourceTidal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotifyPlayService.stopMusic();
                stopPlayService();
                MusicPlay.getInstanceTidal(activity).pauseMusic();
                goPage(TidalMusicCategoryActivity.class);
            }
        });
        // These six listeners are the ones netWorkStateChange later swaps; the two source buttons
        // keep their listeners in both network states.
        btn_right.setOnClickListener(pageClick);
        signin.setOnClickListener(pageClick);
        musicPickPane21.setOnClickListener(pageClick);
        musicPickPane22.setOnClickListener(pageClick);
        musicPickPane23.setOnClickListener(pageClick);
        musicPickPane24.setOnClickListener(pageClick);
    }

    /**
     * Stops SpotifyPlayService by explicit class; used on back, on source switching and by logOut.
     */
    public void stopPlayService() {
        Intent intent = new Intent();
        intent.setClass(this, SpotifyPlayService.class);
        stopService(intent);
    }

    /**
     * Builds an authorization-code request with the listed scopes and loads its URL in the
     * embedded WebView rather than launching the SDK's own login activity, then makes the WebView
     * visible.
     */
    public void login() {
        AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(CLIENT_ID, AuthenticationResponse.Type.CODE, REDIRECT_URI);
        builder.setScopes(new String[]{"user-read-private", "playlist-read", "playlist-read-private", "playlist-modify-public", "playlist-modify-private", "streaming"});
        AuthenticationRequest request = builder.build();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(request.toUri().toString());
        webview.setVisibility(View.VISIBLE);
        // The client intercepts every navigation: a URL containing the redirect URI starts the
        // token exchange, any other URL is loaded in the same WebView, and returning true keeps
        // the system from handling it.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("sptestsdk://localhost")) {
                    url = url.replace("sptestsdk://localhost/?code=", "");
                    RequestBody requestBody = new FormBody.Builder()
                            .add("grant_type", "authorization_code")
                            .add("code", url)
                            .add("redirect_uri", REDIRECT_URI).build();
                    // First request: trade the code for tokens. A failure or an unparsable reply
                    // at this step or the profile step ends in logOut, which wipes all stored
                    // login data.
                    SpotifyApi.getToken(requestBody, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("call", e.toString());
                            logOut();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String s = response.body().string();
                                final JSONObject jsonObject = new JSONObject(s);
                                // getString throws when a key is absent, which lands in the catch
                                // below and logs out.
                                final String access_token = jsonObject.getString("access_token");
                                final String refresh_token = jsonObject.getString("refresh_token");
                                // Second request: fetch the profile with the new access token as a
                                // Bearer header; the tokens are kept in final locals so the nested
                                // callback can store them together with the profile fields.
                                SpotifyApi.spotifyLogin("Bearer " + access_token, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.e("call", e.toString());
                                        logOut();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            String s = response.body().string();
                                            Log.e("call", s);
                                            JSONObject jsonObject = new JSONObject(s);
                                            String id = jsonObject.getString("id");
                                            String name = jsonObject.getString("display_name");
                                            // All four values are written in one edit with commit,
                                            // which writes synchronously, so setLoginInfo on the
                                            // next line already reads the new id and treats the
                                            // account as stored.
                                            getSharedPreferences(SPOTIFY_DATA, MODE_PRIVATE)
                                                    .edit()
                                                    .putString(SPOTIFY_ACCESS_TOKEN, access_token)
                                                    .putString(SPOTIFY_REFRESH_TOKEN, refresh_token)
                                                    .putString(SPOTIFY_ID, id)
                                                    .putString(SPOTIFY_NAME, name)
                                                    .commit();
                                            setLoginInfo();

                                            // Hides the WebView and the soft keyboard on the UI
                                            // thread once the login is saved; an exception while
                                            // hiding the keyboard is ignored.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webview.setVisibility(View.GONE);
                                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    try {
                                                        inputMethodManager.hideSoftInputFromWindow(webview.getWindowToken(), 0);
                                                    } catch (Exception e) {

                                                    }

                                                    // Here you can update your UI with code that's only allowed on the main UI thread
                                                }
                                            });
                                        } catch (Exception e) {
                                            Log.e("saveError", e.toString());
                                            logOut();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Log.e("saveError", e.toString());
                                logOut();
                            }
                        }
                    });

                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
    }


    /**
     * Handles the authorization redirect arriving as a new intent for this activity. The URI is
     * parsed by the SDK, and a CODE response goes through the same token exchange, profile fetch
     * and save as the WebView flow; other response types leave state unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            AuthenticationResponse response = AuthenticationResponse.fromUri(uri);

            switch (response.getType()) {
                // Response was successful and contains auth token
                case TOKEN:
                    // Handle successful response
                    response.getAccessToken();
                    break;
                case CODE:
                    // Handle successful response
                    String code = response.getCode();
                    // Same form body as the WebView path: grant type, the code and the redirect
                    // URI, which must equal the one used in the authorization request.
                    RequestBody requestBody = new FormBody.Builder()
                            .add("grant_type", "authorization_code")
                            .add("code", code)
                            .add("redirect_uri", REDIRECT_URI).build();
                    SpotifyApi.getToken(requestBody, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("call", e.toString());
                            logOut();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String s = response.body().string();
                                final JSONObject jsonObject = new JSONObject(s);
                                final String access_token = jsonObject.getString("access_token");
                                final String refresh_token = jsonObject.getString("refresh_token");
                                SpotifyApi.spotifyLogin("Bearer " + access_token, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.e("call", e.toString());
                                        logOut();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            String s = response.body().string();
                                            Log.e("call", s);
                                            JSONObject jsonObject = new JSONObject(s);
                                            String id = jsonObject.getString("id");
                                            String name = jsonObject.getString("display_name");
                                            getSharedPreferences(SPOTIFY_DATA, MODE_PRIVATE)
                                                    .edit()
                                                    .putString(SPOTIFY_ACCESS_TOKEN, access_token)
                                                    .putString(SPOTIFY_REFRESH_TOKEN, refresh_token)
                                                    .putString(SPOTIFY_ID, id)
                                                    .putString(SPOTIFY_NAME, name)
                                                    .commit();
                                            setLoginInfo();
                                        } catch (Exception e) {
                                            Log.e("saveError", e.toString());
                                            logOut();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                Log.e("saveError", e.toString());
                                logOut();
                            }
                        }
                    });
                    break;
                // Auth flow returned an error
                default:
            }
        }
    }

    /**
     * Two cases change state: results for REQUEST_CODE are SDK authentication responses handled
     * like onNewIntent, and a pick page started by pageClick that returns SPOTIFY_LOGIN_ERROR (100
     * with 101) is treated as a lost login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("String", "requestCode : " + requestCode + " | resultCode : " + resultCode);
        if (requestCode == REQUEST_CODE) {
            // The SDK turns the result code and intent into a response whose type selects the
            // branch below; only CODE starts the exchange.
            AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, intent);

            switch (response.getType()) {
                // Response was successful and contains auth token
                case TOKEN:
                    // Handle successful response
                    response.getAccessToken();
                    break;
                case CODE:
                    // Handle successful response
                    String code = response.getCode();
                    RequestBody requestBody = new FormBody.Builder()
                            .add("grant_type", "authorization_code")
                            .add("code", code)
                            .add("redirect_uri", REDIRECT_URI).build();
                    SpotifyApi.getToken(requestBody, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("call", e.toString());
                            logOut();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String s = response.body().string();
                                final JSONObject jsonObject = new JSONObject(s);
                                final String access_token = jsonObject.getString("access_token");
                                final String refresh_token = jsonObject.getString("refresh_token");
                                SpotifyApi.spotifyLogin("Bearer " + access_token, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.e("call", e.toString());
                                        logOut();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            String s = response.body().string();
                                            Log.e("call", s);
                                            JSONObject jsonObject = new JSONObject(s);
                                            String id = jsonObject.getString("id");
                                            String name = jsonObject.getString("display_name");
                                            getSharedPreferences(SPOTIFY_DATA, MODE_PRIVATE)
                                                    .edit()
                                                    .putString(SPOTIFY_ACCESS_TOKEN, access_token)
                                                    .putString(SPOTIFY_REFRESH_TOKEN, refresh_token)
                                                    .putString(SPOTIFY_ID, id)
                                                    .putString(SPOTIFY_NAME, name)
                                                    .commit();
                                            setLoginInfo();
                                        } catch (Exception e) {
                                            Log.e("saveError", e.toString());
                                            logOut();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                Log.e("saveError", e.toString());
                                logOut();
                            }
                        }
                    });
                    break;
                // Auth flow returned an error
                default:
            }
        } else if (requestCode == 100 && resultCode == 101) {
            // The user is told to sign in again, then logOut clears the stored account and stops
            // both services.
            Toast.makeText(activity, "Please Login again", Toast.LENGTH_SHORT).show();
            logOut();
        }
    }

    /**
     * From API 22 the asynchronous removeAllCookies plus flush is used; older versions go through
     * CookieSyncManager, whose sync call pushes the removal to storage. Clearing cookies drops the
     * WebView's stored session along with the saved tokens.
     */
    public void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Reachable from network callbacks, so only the view changes are posted to the UI thread;
     * preferences, the member object and the services are changed on the calling thread. Setting
     * spotifyMemberData to null is what makes pageClick and setLoginInfo treat the user as signed
     * out.
     */
    public void logOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                catrgory_play_bottom.goneView();
            }
        });
        clearCookies(getApplicationContext());
        getSharedPreferences(SPOTIFY_DATA, MODE_PRIVATE).edit().clear().commit();
        MyApp.spotifyMemberData = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sign-in label goes back to its signed-out resource text.
                signin_id.setText(getResources().getString(R.string.skey_50));
            }
        });
        stopPlayService();
        Intent intent = new Intent();
        // The refresh service is stopped too, so token refreshing doesn't continue after the
        // stored tokens are gone.
        intent.setClass(getApplicationContext(), SpotifyReflashTokenService.class);
        stopService(intent);
    }

    public void setLoginInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences(SPOTIFY_DATA, MODE_PRIVATE);
        // An account counts as stored only when SPOTIFY_ID holds a value other than "0"; the "0"
        // default is what a missing key or a cleared preference file yields, so after logOut this
        // branch is skipped. This method is also called from OkHttp callback threads, which is why
        // the label and play bar updates below are posted to the UI thread.
        if (sharedPreferences != null && !sharedPreferences.getString(SPOTIFY_ID, "0").equals("0")) {
            // A new member object replaces any existing one on every call; missing strings fall
            // back to empty, and the name to "Name".
            MyApp.spotifyMemberData = new SpotifyLoginAndMember();
            MyApp.spotifyMemberData.setId(sharedPreferences.getString(SPOTIFY_ID, ""));
            MyApp.spotifyMemberData.setAccess_token(sharedPreferences.getString(SPOTIFY_ACCESS_TOKEN, ""));
            MyApp.spotifyMemberData.setRefresh_token(sharedPreferences.getString(SPOTIFY_REFRESH_TOKEN, ""));
            MyApp.spotifyMemberData.setName(sharedPreferences.getString(SPOTIFY_NAME, "Name"));
            Log.e("showLoginInfo", "id : " + MyApp.spotifyMemberData.getId() + "\nname : " + MyApp.spotifyMemberData.getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    signin_id.setText(MyApp.spotifyMemberData.getName());
                    catrgory_play_bottom.checkVisible();
                }
            });
            // Both the token-refresh and play services are started on every successful load; from
            // API 26 they are started as foreground services, and Android then requires each
            // service to call startForeground promptly.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SpotifyReflashTokenService.class);
            Intent sprintent = new Intent();
            sprintent.setClass(getApplicationContext(), SpotifyPlayService.class);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
                startForegroundService(sprintent);
            } else {
                startService(intent);
                startService(sprintent);
            }
        } else if (MyApp.spotifyMemberData == null) {
            catrgory_play_bottom.goneView();
            new SpotifyLoginDialog(SpoitufyMusicCategoryActivity.this, false).showAlertDialog();
        }
    }
}
