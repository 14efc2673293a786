/*
 * Shows one Spotify browsing screen, chosen by the intent action: new albums, one album's tracks,
 * the lists from getMyList or one list's tracks, browse categories, a category's playlists and
 * their tracks, or the toplists category. onCreate hides every list view and then calls one
 * loader. Each loader sets the titles, requests a page from SpotifyApi, parses the JSON inside the
 * OkHttp callback and posts the result to one of three custom list views with runOnUiThread. The
 * static total and now counters hold the paging state: each response overwrites them, and each
 * request sends now as its offset. The bottom play bar and the media-button handlers drive
 * SpotifyPlayService.
 */
package com.valtedor.hifiman.activity_spotify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.custom_view.AlbumListViewSpotify;
import com.valtedor.hifiman.custom_view.CategoryListViewSpotify;
import com.valtedor.hifiman.custom_view.SongsListViewSpotify;
import com.valtedor.hifiman.custom_view.SpotifyPlayBottom;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.SpotifyAlbumsData;
import com.valtedor.hifiman.data.SpotifySongsData;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SpotifyApi;
import com.valtedor.util.BaseGlobal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity and overrides its network-change hook and its media-button hooks.
 */
public class SpotifyMusicPickActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    /**
     * The bottom play bar is shown again on resume and on reconnect, hidden when the network
     * drops, and its broadcast registration is released in onDestroy.
     */
    @BindView(R.id.pick_play_bottom)
    SpotifyPlayBottom pick_play_bottom;

    /**
     * Only one of the three list views is made visible per action, because hideContent runs before
     * the single loader that onCreate picks.
     */
    @BindView(R.id.albumListView)
    AlbumListViewSpotify albumListView;
    @BindView(R.id.songsListView)
    SongsListViewSpotify songsListView;
    @BindView(R.id.categoryListView)
    CategoryListViewSpotify categoryListView;

    /**
     * Hidden by hideContent and made visible only by loadMyList, so the create-list button appears
     * only in the playlist mode.
     */
    @BindView(R.id.btnAddMyList)
    ImageView btnAddMyList;

    public static final int LIMIT = 20;
    //category
    private ArrayList<SpotifyAlbumsData> list;

    /**
     * Static, so every instance and every loader shares it. Each parsed response writes the
     * server's total here, and onCreate and addMyList reset it to 0 before a first load.
     */
    public static int total = 0;
    /**
     * Offset sent with the next request. Responses overwrite it with their own offset, and
     * loadCategory advances it by 50 while it fetches further pages.
     */
    public static int now = 0;

    //category-actions
    public final static String ACTION_MUSIC_PICK_CATEGORY = "com.valtedor.hifiman.music.category";
    /**
     * These action strings select the loader in onCreate and are also passed to the list views'
     * update calls together with the loaded items.
     */
    public final static String ACTION_MUSIC_PICK_CATEGORY_ALBUM = "com.valtedor.hifiman.music.category.album";
    public final static String ACTION_MUSIC_PICK_CATEGORY_ALBUM_SONGS = "com.valtedor.hifiman.music.category.album.songs";

    //album-actions
    public final static String ACTION_MUSIC_PICK_ALBUM = "com.valtedor.hifiman.music.album";
    public final static String ACTION_MUSIC_PICK_ALBUM_SONGS = "com.valtedor.hifiman.music.album.songs";

    //playlist-actions
    public final static String ACTION_MUSIC_PICK_PLAYLIST = "com.valtedor.hifiman.music.playlist";
    public final static String ACTION_MUSIC_PICK_PLAYLIST_DETAIL = "com.valtedor.hifiman.music.playlist.detail ";

    //search-actions
    public final static String ACTION_MUSIC_PICK_SEARCH_LIST = "com.valtedor.hifiman.music.search.list";

    //feahture
    public final static String ACTION_MUSIC_PICK_FEATHURE = "com.valtedor.hifiman.music.feathure";

    //look album id
    public final static String ACTION_MUSIC_PICK_ARTIST = "com.valtedor.hifiman.music.artist";
    public final static String ACTION_MUSIC_PICK_ARTIST_ALBUM = "com.valtedor.hifiman.music.artist.album";

    //song
    public final static String ACTION_MUSIC_PICK_SONG = "com.valtedor.hifiman.music.song";

    /**
     * Kept as fields so the create button's listener and the addMyList callback can reach the text
     * box and dismiss the dialog after the network call returns.
     */
    private EditText editTitle;
    private AlertDialog showAddView;

    //網路狀況改變
    @Override
    public void netWorkStateChange(boolean check){
        if(check){
            pick_play_bottom.checkVisible();

            // Playback is resumed only when the service's state is PLAY_PLAY, so a track that was
            // paused before the drop stays paused.
            if(SpotifyPlayService.playState.equals(SpotifyPlayService.PLAY_PLAY)){
                SpotifyPlayService.playMusic();
            }
        }else{
            pick_play_bottom.goneView();
            // The dialog cannot be cancelled, so the only way out is the OK button, which leaves
            // this screen for the category screen.
            new AlertDialog.Builder(SpotifyMusicPickActivity.this)
                    .setMessage(getString(R.string.net_error))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(SpotifyMusicPickActivity.this, SpoitufyMusicCategoryActivity.class) ;
                            goPage(intent);
                            // finish runs after the navigation, so this page is not left behind
                            // the new one.
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bottom bar's broadcast registration made elsewhere, so a destroyed page
        // stops receiving updates.
        pick_play_bottom.unRegistBorcast();
    }

    /**
     * Each media-button handler first forwards the command to SpotifyPlayService and then
     * refreshes the bottom bar, so the shown song and state follow the change.
     */
    @Override
    protected void AVRCP_Play(){
        SpotifyPlayService.playMusic();
        pick_play_bottom.setSongInfo();
    }

    @Override
    protected void ACRVP_Pause(){
        SpotifyPlayService.stopMusic();
        pick_play_bottom.setSongInfo();
    }

    @Override
    protected void ACRVP_Forware(){
        // This handler calls the service's playPre, so it steps to the previous track.
        SpotifyPlayService.playPre();
        pick_play_bottom.setSongInfo();
    }

    @Override
    protected void ACRVP_Next(){
        SpotifyPlayService.playNext();
        pick_play_bottom.setSongInfo();
    }

    /**
     * Binds the views, resets paging, wires the listeners, then dispatches on the intent action to
     * exactly one loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spotify_music_pick);
        ButterKnife.bind(this);

        // total and now are static and would keep the values from an earlier instance, so a new
        // screen must start from offset 0 before its first request.
        total = 0;
        now = 0;


        initListener();

        toolbar.setLeftIcon(R.drawable.button_back_white);
        toolbar.setRightIcon(R.drawable.hifiman_index_button_search_tidal);
        btnAddMyList.setColorFilter(Color.parseColor("#FFFFFF"));
        // All list views start hidden, and each loader makes only its own view visible.
        hideContent();
        String action = getIntent().getAction();
        if(action.equals(ACTION_MUSIC_PICK_ALBUM)){
            loadAlbums(false);
        }else if(action.equals(ACTION_MUSIC_PICK_ALBUM_SONGS)){
            // Album detail needs the id for the request, and the name, image and artist for the
            // header that updateAlbumInfo fills.
            String albumId = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_ID");
            String albumName = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_NAME");
            String albumImg = getIntent().getExtras().getString("SPOTIFY_API_IMGL");
            String artistName = getIntent().getExtras().getString("SPOTIFY_API_ARTIST");
            loadAlbumSongs(albumId, albumName);
            songsListView.updateAlbumInfo(artistName, albumImg, albumName, albumId);
        }else if(action.equals(ACTION_MUSIC_PICK_PLAYLIST)){
            loadMyList(false);
        }else if(action.equals(ACTION_MUSIC_PICK_PLAYLIST_DETAIL)){
            String albumId = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_ID");
            String albumName = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_NAME");
            String albumImg = getIntent().getExtras().getString("SPOTIFY_API_IMGL");
            String artistName = getIntent().getExtras().getString("SPOTIFY_API_ARTIST");
            // Bundle.getBoolean returns false when the extra is absent, so callers that omit it
            // get the non-owner mode.
            boolean isMyList = getIntent().getExtras().getBoolean("SPOTIFY_API_PLAY_ISMYLIST");
            loadMyListDetail(albumId, albumName, isMyList,false);
            songsListView.updateAlbumInfo(artistName, albumImg, albumName, albumId);
        }else if(action.equals(ACTION_MUSIC_PICK_CATEGORY)) {
            // The category list is created only for this action, because loadCategory appends
            // every fetched page to this field instead of a local list.
            list = new ArrayList<>();
            loadCategory();
        }else if(action.equals(ACTION_MUSIC_PICK_CATEGORY_ALBUM)){
            String CategoryId = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_ID");
            String CategoryName = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_NAME");
            loadCategoryList(CategoryId,CategoryName,false);
        }else if(action.equals(ACTION_MUSIC_PICK_CATEGORY_ALBUM_SONGS)){
            String albumId = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_ID");
            String albumName = getIntent().getExtras().getString("SPOTIFY_API_ALBUM_NAME");
            String albumImg = getIntent().getExtras().getString("SPOTIFY_API_IMGL");
            String artistName = getIntent().getExtras().getString("SPOTIFY_API_ARTIST");
            loadCategorySongList(albumId, albumName,albumImg,false);
            songsListView.updateAlbumInfo(artistName,albumImg, albumName, albumId);
        }else if(action.equals(ACTION_MUSIC_PICK_FEATHURE)){
            // The featured action reuses the category-playlist loader with the fixed id "toplists"
            // and the skey_61 title.
            loadCategoryList("toplists", getResources().getString(R.string.skey_61),false);
        }
    }

    /**
     * Sets the toolbar back and search actions and the create-list dialog; it must run after
     * ButterKnife.bind, because it uses the bound views.
     */
    private void initListener(){
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right toolbar icon opens the search screen without closing this one.
                goPage(SotifySearchActivity.class);
            }
        });
        btnAddMyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated anew on every tap, so editTitle and showAddView
                // always point at the latest dialog.
                LayoutInflater layoutInflater = LayoutInflater.from(SpotifyMusicPickActivity.this);
                View promptView = layoutInflater.inflate(R.layout.add_new_list, null);
                ImageView btnClose = (ImageView) promptView.findViewById(R.id.close_add_view);
                editTitle = (EditText) promptView.findViewById(R.id.editTitle);
                TextView btnCreate = (TextView) promptView.findViewById(R.id.createList);
                btnCreate.setText(getString(R.string.create_playlist));

                AlertDialog.Builder addView = new AlertDialog.Builder(SpotifyMusicPickActivity.this)
                        .setView(promptView)
                        .setCancelable(false);
                showAddView = addView.create();
                showAddView.show();

                btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strTitle = editTitle.getText().toString();
                        // An empty title does nothing and leaves the dialog open; any non-empty
                        // text, even spaces only, is sent to addMyList.
                        if(strTitle != null && strTitle.length() > 0){
                            addMyList(strTitle);
                        }
                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAddView.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Creates a list named by the title, then reloads the list view from the first page on the UI
     * thread.
     */
    private void addMyList(String title){
        SpotifyApi.addMyList(title, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: the dialog stays open and the list is not
                // reloaded.
                Log.e("createList", "onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any HTTP response counts as success here, including error statuses: the body
                    // is logged and the reload still runs.
                    String jsonData = response.body().string();
                    Log.e("createList", "data : " + jsonData);

                    //reload my list
                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting the counters makes the reload request offset 0, and
                            // loadMyList(false) replaces the shown lists instead of appending.
                            total = 0;
                            now = 0;
                            loadMyList(false);
                            // The dialog is closed only after the reload has been started, and
                            // only on the UI thread.
                            showAddView.dismiss();
                        }
                    });
                }catch (Exception e){
                    Log.e("createList", "Exception : " + e.toString());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the bottom bar decide its visibility again, since playback may have changed while
        // this page was not in front.
        pick_play_bottom.checkVisible();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the last entry of the shared CategoryChains path is
        // removed, so the next screen's breadcrumb drops this level.
        super.onBackPressed();
        CategoryChains category = CategoryChains.getInstance(this);
        category.removeRear();
        finish();
    }

    /**
     * Loads one page of a category playlist's tracks at offset now. isListMore true appends the
     * page to the list view; false replaces the list.
     */
    public void loadCategorySongList(String categoryId, String categoryName, String categoryImg, final boolean isListMore) {
        songsListView.setVisibility(View.VISIBLE);
        title.setText(categoryName);
        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));
        // The request uses the current static offset, so callers must set now first; onCreate
        // leaves it at 0.
        SpotifyApi.getCategoryAlbumSongs(categoryId, String.valueOf(now), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "loadCategorySongList_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ArrayList<SpotifySongsData> songList = new ArrayList<>();
                    String data = response.body().string();

                    Log.e("SpotifyApi", "loadCategorySongList_data : " + data);
                    JSONObject rootJsonObj = new JSONObject(data);

                    //get total & now
                    try {
                        // Missing or unparsable total or offset is ignored, and the counters keep
                        // their previous values.
                        total = Integer.parseInt(rootJsonObj.getString("total"));
                        now = Integer.parseInt(rootJsonObj.getString("offset"));
                        Log.e("getSpotifyTotal", total + "/" + now);
                    }catch (Exception e){

                    }
                    //get total & now end

                    JSONArray jArray = rootJsonObj.getJSONArray("items");
                    // Each item is parsed in its own try, so one bad track is skipped and the rest
                    // of the page still loads.
                    for(int i=0; i<jArray.length(); i++){
                        try {
                            SpotifySongsData songData = new SpotifySongsData();
                            // Items in this response wrap each track in a "track" object.
                            JSONObject jObj = jArray.getJSONObject(i).getJSONObject("track");

                            String artist = "";
                            JSONArray jArtistArray = jObj.getJSONArray("artists");
                            // Artist names are joined with "|" without a trailing separator: two
                            // artists named A and B give "A|B", one artist gives just "A".
                            for (int n = 0; n < jArtistArray.length(); n++) {
                                artist += jArtistArray.getJSONObject(n).getString("name");
                                if (n < jArtistArray.length() - 1) {
                                    artist += "|";
                                }
                            }
                            songData.setArtistName(artist);


                            songData.setSongId(jObj.getString("id"));
                            songData.setSongName(jObj.getString("name"));
                            songData.setSongTime(jObj.getString("duration_ms"));
                            songData.setUri(jObj.getString("uri"));

                            // The album must have at least three images: with fewer, getJSONObject
                            // throws and the whole track is dropped from the page.
                            JSONArray imgArray = jObj.getJSONObject("album").getJSONArray("images");
                            songData.setImg1(imgArray.getJSONObject(0).getString("url"));
                            songData.setImg2(imgArray.getJSONObject(1).getString("url"));
                            songData.setImg3(imgArray.getJSONObject(2).getString("url"));

                            songList.add(songData);
                            Log.e("loadCategorySongList", "songData_id : " +  songData.getSongId() + " | name : " + songData.getSongName() + " | time : " + songData.getSongTime() + " | uri : " +  songData.getUri() + " | artist : " +  songData.getArtistName());

                        }catch (Exception e){

                        }
                    }

                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isListMore chooses between appending the new page and replacing all
                            // tracks.
                            if(isListMore){
                                songsListView.addTracks(songList);
                            }else{
                                songsListView.updateTracks(songList,ACTION_MUSIC_PICK_CATEGORY_ALBUM_SONGS, false);
                            }
                        }
                    });
                }catch (Exception e){
                    Log.e("SpotifyApi", "loadCategorySongList_Exception : " + e.toString());

                    // Any failure outside the per-item parsing, such as an unreadable body or a
                    // missing items array, reports result 101 to the caller and closes this page.
                    setResult(101);
                    finish();
                }
            }
        });
    }


    /**
     * Loads one page of playlists for the category id at offset now into the album list view. The
     * featured mode uses it with the id "toplists".
     */
    public void loadCategoryList(String CategoryId,String categoryName, final boolean isListMore) {
        albumListView.setVisibility(View.VISIBLE);
        title.setText(categoryName);
        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));

        SpotifyApi.getCategoryList(CategoryId, String.valueOf(now), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getCategoryList_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ArrayList<SpotifyAlbumsData> CatAlbumList = new ArrayList<>();
                    String data = response.body().string();

                    Log.e("SpotifyApi", "getCategoryList_data : " + data);
                    JSONObject rootJsonObj = new JSONObject(data);

                    //get total & now
                    try {
                        // In this response the paging fields sit inside the "playlists" object,
                        // not at the root.
                        total = Integer.parseInt(rootJsonObj.getJSONObject("playlists").getString("total"));
                        now = Integer.parseInt(rootJsonObj.getJSONObject("playlists").getString("offset"));
                        Log.e("getSpotifyTotal", total + "/" + now);
                    }catch (Exception e){

                    }
                    //get total & now end

                    JSONArray albumArray = rootJsonObj.getJSONObject("playlists").getJSONArray("items");
                    for(int i=0; i<albumArray.length(); i++){
                        try {
                            SpotifyAlbumsData albumsData = new SpotifyAlbumsData();
                            JSONObject albumObj = albumArray.getJSONObject(i);

                            //get albums id
                            albumsData.setAlbumsId(albumObj.getString("id"));

                            //get albums name
                            albumsData.setAlbumsName(albumObj.getString("name"));

                            //get albums image
                            try {
                                // The image is optional: a playlist without images keeps its other
                                // fields, and only the first image is stored, as the medium image.
                                JSONArray imgArray = albumObj.getJSONArray("images");
                                albumsData.setAlbumsImgM(imgArray.getJSONObject(0).getString("url"));
                            }catch (Exception e){

                            }

                            //get albums artist
                            albumsData.setArtistName(albumObj.getJSONObject("owner").getString("display_name"));

                            // Reached only if id, name and owner display_name all parsed; a
                            // missing owner drops the playlist, a missing image does not.
                            CatAlbumList.add(albumsData);
                            Log.e("SpotifyApi", "getCategoryList : id" +
                                    " : " + albumsData.getAlbumsId() +
                                    " | name : " + albumsData.getAlbumsName() +
                                    " | date : " + albumsData.getAlbumsDate() +
                                    " | imgM : " + albumsData.getAlbumsImgM() +
                                    " | artist : " + albumsData.getArtistName() +
                                    " | songSize : " + albumsData.getSongSize());
                        }catch (Exception e){

                        }
                    }

                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isListMore){
                                albumListView.addAlbums(CatAlbumList);
                            }else{
                                // The category id and name go along with the playlists, together
                                // with the action used when the list view is updated.
                                albumListView.updateAlbums(CatAlbumList,ACTION_MUSIC_PICK_CATEGORY_ALBUM,CategoryId, categoryName, false);
                            }
                        }
                    });
                }catch (Exception e){
                    Log.e("SpotifyApi", "getCategoryList_Exception : " + e.toString());

                    setResult(101);
                    finish();
                }
            }
        });
    }
    /**
     * Resolves the language code sent to the category request and also applies the matching app
     * locale as a side effect.
     */
    private String checkLanguage() {
        MyApp.logstring += "LogoActivity:checkLanguage\n";
        getResources();
        SharedPreferences settings = BaseGlobal.getSharedPref(this, MyApp.APP_LANGUAGE);
        // An empty saved value means no language was picked in the app, so the device default is
        // used below.
        String curLang = settings.getString("app_language", ""); // APP切換語言
        Log.d("LANG", "App language = " + curLang);
        if (curLang.equals("")) {

            // Locale.toString gives forms such as "en_US" or, with a script, "zh_TW_#Hant", which
            // the checks below match in order.
            curLang = Locale.getDefault().toString();
            Log.d("LANG", "getDefault language = " + curLang);

        }

        if (curLang.equals(Locale.ENGLISH.toString())) { // 英文
            MyApp.setAppLocale(this, Locale.ENGLISH);

            return "en_EN";
        } else if (curLang.equals(Locale.TAIWAN.toString()) || curLang.equals(Locale.TRADITIONAL_CHINESE.toString()) || curLang.toLowerCase().contains("hant")) { // 中文(台灣/繁體)
            MyApp.setAppLocale(this, Locale.TAIWAN);

            return "zh_TW";
        } else if (curLang.equals(Locale.SIMPLIFIED_CHINESE.toString()) || curLang.equals(Locale.CHINESE.toString()) || curLang.equals(Locale.CHINA.toString()) || curLang.toLowerCase().contains("hans")) { // 中文(大陸/簡體)
            MyApp.setAppLocale(this, Locale.CHINA);

            return "zh_CN";
        } else if (curLang.equals(Locale.JAPAN.toString()) || curLang.equals(Locale.JAPANESE.toString())) { // 日文
            MyApp.setAppLocale(this, Locale.JAPAN);

            return "ja_JP";
        } else if (curLang.equals("de") || curLang.equals("de_DE")) { // 德文
            MyApp.setAppLocale(this, Locale.GERMAN);

            return "de_DE";
        } else if (curLang.equals("fr") || curLang.equals("fr_FR")) { // 法文
            MyApp.setAppLocale(this, Locale.FRANCE);

            return "fr_FR";
        } else {
            // Any language not matched above, for example "es_ES", uses the English locale and the
            // code "en_EN".
            MyApp.setAppLocale(this, Locale.ENGLISH);

            return "en_EN";
        }
    }

    /**
     * Fetches all browse categories, one page per request, appends each page to the list field,
     * and shows them only after the last page has arrived.
     */
    private void loadCategory(){
        categoryListView.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.skey_48));

        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));

        // The language code and the offset go into the request, and checkLanguage also resets the
        // app locale on every page.
        SpotifyApi.getCategory(checkLanguage(),String.valueOf(now), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getCategory_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    Log.e("SpotifyApi", "getCategory_data : " + data);
                    // The paging fields and items sit inside the "categories" object.
                    JSONObject rootJsonObj = new JSONObject(data).getJSONObject("categories");

                    try {
                        total = Integer.parseInt(rootJsonObj.getString("total"));
                        now = Integer.parseInt(rootJsonObj.getString("offset"));
                        Log.e("getSpotifyTotal", total + "/" + now);
                    }catch (Exception e){

                    }

                    JSONArray categoryArray = rootJsonObj.getJSONArray("items");
                    // Unlike the guarded read above, this total is read outside any inner try, so
                    // a missing total reaches the outer catch and closes the page.
                    Log.e("SpotifyApi", "getCategory_size : " + rootJsonObj.getString("total"));
                    for (int i = 0; i < categoryArray.length(); i++) {
                        try {
                            SpotifyAlbumsData categoryData = new SpotifyAlbumsData();
                            JSONObject categoryObj = categoryArray.getJSONObject(i);
                            categoryData.setAlbumsId(categoryObj.getString("id"));
                            categoryData.setAlbumsName(categoryObj.getString("name"));
                            try {
                                JSONArray imgArray = categoryObj.getJSONArray("icons");
                                categoryData.setAlbumsImgL(imgArray.getJSONObject(0).getString("url"));
                            }catch (Exception e){

                            }

                            // Items are appended to the shared field, not to a local list, so the
                            // pages build up across the recursive calls.
                            list.add(categoryData);
                            Log.e("SpotifyApi", "getCategory : id : " + categoryData.getAlbumsId() + " | name : " + categoryData.getAlbumsName() + " | imgL : " + categoryData.getAlbumsImgL());
                        } catch (Exception e) {

                        }
                    }



                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // keep paging by 50 until every category is loaded
                            if(total - now > 50){
                                // With total 120 and offset 0, 120-0=120>50, so now becomes 50 and
                                // another page is fetched; offset 50 gives 70>50 and now 100;
                                // offset 100 gives 20, so the list is shown.
                                now += 50;
                                loadCategory();
                            }else{

                                // The category view gets the accumulated list once, after the last
                                // page.
                                categoryListView.updateAlbums(list,ACTION_MUSIC_PICK_CATEGORY);
                            }

                        }
                    });
                } catch (Exception e) {
                    Log.e("SpotifyApi", "getCategory_Exception : " + e.toString());

                    setResult(101);
                    finish();
                }
            }
        });
    }

    /**
     * Loads one page of new albums at offset now into the album list view, appending when
     * isListMore is true.
     */
    public void loadAlbums(final boolean isListMore) {
        albumListView.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.skey_45));

        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));

        SpotifyApi.getNewAlbums(String.valueOf(now),new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getNewAlbums_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ArrayList<SpotifyAlbumsData> list = new ArrayList<>();
                    String data = response.body().string();

                    // The paging fields and items sit inside the "albums" object.
                    JSONObject rootJsonObj = new JSONObject(data).getJSONObject("albums");

                    //get total & now
                    try {
                        total = Integer.parseInt(rootJsonObj.getString("total"));
                        now = Integer.parseInt(rootJsonObj.getString("offset"));
                        Log.e("getSpotifyTotal", total + "/" + now);
                    }catch (Exception e){

                    }
                    //get total & now end

                    JSONArray albumArray = rootJsonObj.getJSONArray("items");
                    for(int i=0; i<albumArray.length(); i++){
                        try {
                            SpotifyAlbumsData albumsData = new SpotifyAlbumsData();
                            JSONObject albumObj = albumArray.getJSONObject(i);

                            //get albums id
                            albumsData.setAlbumsId(albumObj.getString("id"));

                            //get albums name
                            albumsData.setAlbumsName(albumObj.getString("name"));

                            //get albums date
                            albumsData.setAlbumsDate(albumObj.getString("release_date"));

                            //get albums songSize
                            albumsData.setSongSize(albumObj.getString("total_tracks"));

                            //get albums image
                            try {
                                JSONArray imgArray = albumObj.getJSONArray("images");
                                // Images are read in order L, M, S inside one try: an album with
                                // only one image keeps ImgL, and M and S are not set.
                                albumsData.setAlbumsImgL(imgArray.getJSONObject(0).getString("url"));
                                albumsData.setAlbumsImgM(imgArray.getJSONObject(1).getString("url"));
                                albumsData.setAlbumsImgS(imgArray.getJSONObject(2).getString("url"));
                            }catch (Exception e){

                            }

                            //get albums artistName
                            try {
                                JSONArray artistArray = albumObj.getJSONArray("artists");
                                // Only the first artist's name is kept; an album without artists
                                // still loads, but with no artist name set.
                                albumsData.setArtistName(artistArray.getJSONObject(0).getString("name"));

                            }catch (Exception e){

                            }

                            list.add(albumsData);
                        }catch (Exception e){

                        }
                    }

                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isListMore){
                                albumListView.addAlbums(list);
                            }else{
                                // New albums have no parent category, so empty strings are passed
                                // for its id and name.
                                albumListView.updateAlbums(list, ACTION_MUSIC_PICK_ALBUM, "", "", false);
                            }
                        }
                    });
                }catch (Exception e){
                    Log.e("SpotifyApi", "getNewAlbums_Exception : " + e.toString());

                    setResult(101);
                    finish();
                }

            }
        });
    }

    /**
     * Loads all tracks of one album in a single request. It sends no offset, never touches total
     * or now, and always replaces the shown tracks.
     */
    public void loadAlbumSongs(String albumId, String albumName) {
        songsListView.setVisibility(View.VISIBLE);

        title.setText(albumName);
        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));


        SpotifyApi.getAlbumSongs(albumId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getNewAlbums_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ArrayList<SpotifySongsData> songsList = new ArrayList<>();
                    String data = response.body().string();
                    Log.e("SpotifyApi", "getAlbumSongs_data : " + data);


                    JSONObject rootJsonObject = new JSONObject(data);
                    JSONObject tracksObj = rootJsonObject.getJSONObject("tracks");
                    JSONArray jArray = tracksObj.getJSONArray("items");
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            SpotifySongsData songData = new SpotifySongsData();
                            // Album track items are plain track objects, not wrapped in "track" as
                            // in the playlist responses.
                            JSONObject jObj = jArray.getJSONObject(i);

                            String artist = "";
                            JSONArray jArtistArray = jObj.getJSONArray("artists");
                            for(int n=0; n<jArtistArray.length(); n++) {
                                artist += jArtistArray.getJSONObject(n).getString("name");
                                if(n < jArtistArray.length() - 1) {
                                    artist += "|";
                                }
                            }
                            songData.setArtistName(artist);

                            songData.setSongId(jObj.getString("id"));
                            songData.setSongName(jObj.getString("name"));
                            songData.setSongTime(jObj.getString("duration_ms"));
                            songData.setUri(jObj.getString("uri"));

                            // album images are taken from the root album object
                            JSONArray imgArray = rootJsonObject.getJSONArray("images");
                            // The same three root images are set on every track, so an album with
                            // fewer than three images drops all of its tracks.
                            songData.setImg1(imgArray.getJSONObject(0).getString("url"));
                            songData.setImg2(imgArray.getJSONObject(1).getString("url"));
                            songData.setImg3(imgArray.getJSONObject(2).getString("url"));

                            songsList.add(songData);
                            Log.e("SpotifyApi", "songData_id : " +  songData.getSongId() + " | name : " + songData.getSongName() + " | time : " + songData.getSongTime() + " | uri : " +  songData.getUri() + " | artists : " +  songData.getArtistName());
                        } catch (Exception e) {

                        }

                    }

                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // There is no append path here: the whole track list is always
                            // replaced.
                            songsListView.updateTracks(songsList,ACTION_MUSIC_PICK_ALBUM_SONGS, false);
                        }
                    });

                }catch (Exception e){
                    Log.e("SpotifyApi", "getNewAlbums_Exception : " + e.toString());

                    setResult(101);
                    finish();
                }


            }
        });
    }


    //get my list
    public void loadMyList(final boolean isListMore) {
        // The create-list button is shown only in this mode; hideContent hid it in onCreate.
        btnAddMyList.setVisibility(View.VISIBLE);
        albumListView.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.skey_62));

        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));
        // Requests one page of the lists at offset now. After creating a list, addMyList calls
        // this with the counters reset to 0.
        SpotifyApi.getMyList(String.valueOf(now),new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getMyList_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ArrayList<SpotifyAlbumsData> myLists = new ArrayList<>();
                    String data = response.body().string();

                    JSONObject rootJsonObj = new JSONObject(data);
                    //get total & now
                    try {
                        // Here the paging fields sit at the root, and a parse failure is logged
                        // instead of silently ignored.
                        total = Integer.parseInt(rootJsonObj.getString("total"));
                        now = Integer.parseInt(rootJsonObj.getString("offset"));
                        Log.e("getSpotifyTotal", total + "/" + now);
                    }catch (Exception e){
                        Log.e("getSpotifyTotal", "error parserJson");
                    }
                    //get total & now end

                    JSONArray albumArray = rootJsonObj.getJSONArray("items");

                    for(int i=0; i<albumArray.length(); i++){
                        try {
                            SpotifyAlbumsData albumsData = new SpotifyAlbumsData();
                            JSONObject albumObj = albumArray.getJSONObject(i);

                            //get albums id
                            albumsData.setAlbumsId(albumObj.getString("id"));

                            //get albums name
                            albumsData.setAlbumsName(albumObj.getString("name"));

                            //get albums date
                            albumsData.setAlbumsDate("");

                            //get songSize
                            albumsData.setSongSize(albumObj.getJSONObject("tracks").getString("total"));

                            //get albums image
                            try {
                                JSONArray imgArray = albumObj.getJSONArray("images");
                                albumsData.setAlbumsImgL(imgArray.getJSONObject(0).getString("url"));
                                albumsData.setAlbumsImgM(imgArray.getJSONObject(1).getString("url"));
                                albumsData.setAlbumsImgS(imgArray.getJSONObject(2).getString("url"));
                            }catch (Exception e){

                            }

                            //get artist name
                            JSONObject ownerObject = albumObj.getJSONObject("owner");
                            // The owner's display name fills the artist field; a missing owner,
                            // like a missing tracks.total, drops the item through the per-item
                            // catch.
                            albumsData.setArtistName(ownerObject.getString("display_name"));

                            // Each list carries an empty date and its track count from
                            // tracks.total.
                            myLists.add(albumsData);
                            Log.e("SpotifyApi", "getMyList : id : " + albumsData.getAlbumsId() +
                                    " | name : " + albumsData.getAlbumsName() +
                                    " | date : " + albumsData.getAlbumsDate() +
                                    " | imgS : " + albumsData.getAlbumsImgS() +
                                    " | imgM : " + albumsData.getAlbumsImgM() +
                                    " | imgL : " + albumsData.getAlbumsImgL() +
                                    " | songSize : " + albumsData.getSongSize());
                        }catch (Exception e){
                            Log.e("getSpotifyTotal", "Exception : " + e.toString());
                        }
                    }

                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isListMore){
                                albumListView.addAlbums(myLists);
                            }else{
                                // This is the only album-list update that passes true as the last
                                // argument; the other album loads pass false.
                                albumListView.updateAlbums(myLists, ACTION_MUSIC_PICK_PLAYLIST, "", "", true);
                            }
                        }
                    });
                }catch (Exception e){
                    Log.e("SpotifyApi", "getMyList_Exception : " + e.toString());

                    setResult(101);
                    finish();
                }

            }
        });
    }

    //my list detail
    public void loadMyListDetail(String listId, String listName,final boolean isMyList,final boolean isListMore) {
        // Loads one page of a list's tracks at offset now into the song view; isMyList comes from
        // the intent and is passed on to the list view.
        songsListView.setVisibility(View.VISIBLE);
        title.setText(listName);

        CategoryChains category = CategoryChains.getInstance(this);
        title2.setText(category.toStringWith("/", true));
        // The list id and the current offset make up the request, so later pages depend on the
        // counters from the previous response.
        SpotifyApi.getMyListDetail(listId,String.valueOf(now),new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SpotifyApi", "getMyListDetail_onFailure : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ArrayList<SpotifySongsData> myListDetail = new ArrayList<>();
                    String data = response.body().string();
                    Log.e("SpotifyApi", "getMyListDetail_data : " + data);

                    JSONObject rootJsonObj = new JSONObject(data);
                    //get total & now
                    try {
                        total = Integer.parseInt(rootJsonObj.getString("total"));
                        now = Integer.parseInt(rootJsonObj.getString("offset"));
                        Log.e("getSpotifyTotal", total + "/" + now);
                    }catch (Exception e){
                        Log.e("getSpotifyTotal", "error parserJson");
                    }
                    //get total & now end

                    JSONArray jArray = rootJsonObj.getJSONArray("items");
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            SpotifySongsData songData = new SpotifySongsData();
                            // Items wrap each track in a "track" object, as in the category song
                            // list.
                            JSONObject jObj = jArray.getJSONObject(i).getJSONObject("track");

                            songData.setSongId(jObj.getString("id"));
                            songData.setSongName(jObj.getString("name"));
                            songData.setSongTime(jObj.getString("duration_ms"));
                            songData.setUri(jObj.getString("uri"));

                            JSONArray artistArray = jObj.getJSONArray("artists");
                            String artist = "";
                            for(int n=0; n<artistArray.length(); n++) {
                                artist += artistArray.getJSONObject(n).getString("name");
                                if(n < artistArray.length() - 1) {
                                    artist += "|";
                                }
                            }
                            songData.setArtistName(artist);

                            // Needs at least three album images; with fewer, the track is skipped
                            // and the exception is logged.
                            JSONArray imgArray = jObj.getJSONObject("album").getJSONArray("images");
                            songData.setImg1(imgArray.getJSONObject(0).getString("url"));
                            songData.setImg2(imgArray.getJSONObject(1).getString("url"));
                            songData.setImg3(imgArray.getJSONObject(2).getString("url"));

                            myListDetail.add(songData);
                            Log.e("SpotifyApi", "songData_id : " +  songData.getSongId() + " | name : " + songData.getSongName() + " | time : " + songData.getSongTime() + " | uri : " +  songData.getUri() + " | artist : " +  songData.getArtistName());

                        } catch (Exception e) {
                            Log.e("SpotifyApi", e.toString());
                        }
                    }

                    SpotifyMusicPickActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isListMore){
                                songsListView.addTracks(myListDetail);
                            }else{
                                // Replacing the list passes isMyList through to the view, while
                                // appending with addTracks does not use it.
                                songsListView.updateTracks(myListDetail,ACTION_MUSIC_PICK_PLAYLIST_DETAIL, isMyList);
                            }
                        }
                    });

                }catch (Exception e){
                    Log.e("SpotifyApi", "getMyListDetail_Exception : " + e.toString());

                    setResult(101);
                    finish();
                }

            }
        });
    }

    /**
     * Hides the create button and all three list views. Loaders only show their own view and never
     * hide the others, so this must run before the first loader.
     */
    private void hideContent(){
        btnAddMyList.setVisibility(View.GONE);
        songsListView.setVisibility(View.GONE);
        albumListView.setVisibility(View.GONE);
        categoryListView.setVisibility(View.GONE);
    }

}
