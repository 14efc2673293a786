/*
 * Searches Spotify by keyword and shows the hits in an expandable list with three fixed groups
 * (albums, playlists, songs), next to a list of recent keywords. onResume rebuilds the adapters
 * and listeners on every resume, copies the saved keywords into both recentSearchKeyworks and
 * MyAdapter2, and onPause writes the list back through SPFRecentSearchs. A search posts work to
 * the main-thread handler, calls SpotifyApi.search, parses the JSON reply into three lists, and
 * then builds an ExpandableListAdapter on the UI thread. Tapping a result either opens a pick page
 * or loads a one-song queue into the static fields of SpotifyPlayService. The media-button hooks
 * and the network-state hook forward to that same service.
 */
package com.valtedor.hifiman.activity_spotify;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.custom_view.SpotifyPlayBottom;
import com.valtedor.hifiman.data.SearchResultData;
import com.valtedor.hifiman.data.SpotifySearchData;
import com.valtedor.hifiman.data.SpotifySongsData;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.SPFRecentSearchs;
import com.valtedor.hifiman.util.SpotifyApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//spotify專輯搜尋頁 利用spotify原生api搜尋
public class SotifySearchActivity extends BaseActivity {
    /**
     * The order matters: index 0 is albums, 1 is playlists and 2 is songs. The child-click switch
     * relies on it, and so do the keys of the result map.
     */
    private ArrayList<String> searchTitle;//搜尋result頭header清單 : 專輯、歌單、歌曲
    /**
     * Replaced as a whole on each search that completes; the child-click listener reads whatever
     * map is current at click time.
     */
    private HashMap<String, ArrayList<SpotifySearchData>> childText;//搜尋result的內容 key等於header名稱，value則是該集子內容，此方法可讓折疊式集合產生
    /**
     * These three fields also act as a token for the newest search: every search assigns fresh
     * lists here, and the UI callback compares its own list with the field so that older replies
     * are dropped.
     */
    private ArrayList<SpotifySearchData> albumList;//專輯子內容
    private ArrayList<SpotifySearchData> playList;//歌單子內容
    private ArrayList<SpotifySearchData> songList;//歌曲子內容
    /**
     * Kept in step with MyAdapter2's own list by index: every insert or removal is done at the
     * same position in both. It is saved in onPause.
     */
    private List<String> recentSearchKeyworks;//最近搜尋關鍵字
    protected SotifySearchActivity.MyAdapter2 mAdapter2;//使用MyAdapter2來呈現最近搜尋關鍵字



    @BindView(R.id.searchbar)
    EditText searchbar;
    @BindView(R.id.goBack)
    ImageView goBack;
    @BindView(R.id.recent_search)
    TextView recentSearch;//最近搜尋關鍵字textView
    @BindView(R.id.recent_search_result)
    RecyclerView recentSearchResult;//最近搜尋關鍵字
    @BindView(R.id.search_view)
    ExpandableListView search_view;//搜尋內容呈現畫面
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.search_play_bottom)
    SpotifyPlayBottom search_play_bottom;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.search_result_layout)
    RelativeLayout searchResultLayout;//在edittext打字時會呈現的layout
    @BindView(R.id.recent_search_layout)
    RelativeLayout recentSearchLayout;//edittext尚未打字時會呈現的layout

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread and its posted runnables may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Kept in a field so initListener, which runs on every onResume, can detach the previous
     * watcher before it attaches a new one.
     */
    private TextWatcher searchWatcher;

    /**
     * The four media-control hooks from BaseActivity each call one static SpotifyPlayService
     * method: play, stop, previous and next.
     */
    @Override
    protected void AVRCP_Play() {
        SpotifyPlayService.playMusic();
    }

    @Override
    protected void ACRVP_Pause() {
        SpotifyPlayService.stopMusic();
    }

    @Override
    protected void ACRVP_Forware() {
        SpotifyPlayService.playPre();
    }

    @Override
    protected void ACRVP_Next() {
        SpotifyPlayService.playNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        search_play_bottom.unRegistBorcast();
    }

    @Override
    public void netWorkStateChange(boolean isNetn) {
        if (isNetn) {
            if (SpotifyPlayService.playState.equals(SpotifyPlayService.PLAY_PLAY)) {
                SpotifyPlayService.playMusic();
            }
        } else {
            new AlertDialog.Builder(SotifySearchActivity.this)
                    .setMessage(getString(R.string.net_error))
                    .setCancelable(false)//點擊對話框以外的地方不會產生任何反應
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {//設定"確定" 按鈕

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the category page and finishes this one, so the user does not
                            // come back to a search page that has no network.
                            Intent intent = new Intent();
                            intent.setClass(SotifySearchActivity.this, SpoitufyMusicCategoryActivity.class);
                            goPage(intent);
                            finish();
                        }

                    }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sotify_search);
        // Pushes this page's title onto the shared CategoryChains. Album and playlist clicks push
        // more names, and onBackPressed clears all of them.
        CategoryChains.getInstance(getApplicationContext()).add(getResources().getString(R.string.skey_32));
        // Must come after setContentView so the @BindView fields can be found. initView and
        // initListener in onResume depend on those fields.
        ButterKnife.bind(this);
    }

    /**
     * Runs on every onResume and creates a new, empty MyAdapter2 each time, which is why onResume
     * can refill it from storage without duplicating rows.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SotifySearchActivity.this);
        recentSearchResult.setLayoutManager(linearLayoutManager);
        mAdapter2 = new MyAdapter2(SotifySearchActivity.this);
        recentSearchResult.setAdapter(mAdapter2);

        // Group headers are rebuilt from string resources each time; the result map uses these
        // same strings as its keys.
        searchTitle = new ArrayList<>();
        searchTitle.add(getString(R.string.skey_37));//專輯
        searchTitle.add(getString(R.string.skey_39));//播放清單
        searchTitle.add(getString(R.string.skey_36));//歌曲
    }

    //設定返回鍵、最近搜尋關鍵字與搜尋欄的事件監聽
    private void initListener() {
        goBack.setOnClickListener(new View.OnClickListener() {//返回鍵
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdapter2.setClickListener(new MyAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // getAdapterPosition gives NO_POSITION while a row is being removed or laid out,
                // so such taps are ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The delete icon and the whole row report to this same listener; the view id
                // tells them apart. A delete removes the same index from the adapter and the list,
                // keeping them aligned.
                if (v.getId() == R.id.iconDel) {
                    Log.e("setClickListener","iconDel");
                    //將特定的keyword移除
                    mAdapter2.removeItem(position);
                    recentSearchKeyworks.remove(position);
                } else {
                    Log.e("setClickListener","other");
                    String keyword = mAdapter2.getItem(position);
                    // This only fills the search bar and does not run a search. setText fires the
                    // TextWatcher, which switches to the result layout.
                    searchbar.setText(keyword);
                }
            }
        });

        // The Enter key records the keyword in the recent list but does not call the search API.
        // Returning true consumes the Enter key.
        searchbar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//如果按了Enter鍵
                    searchbar.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);//隱藏鍵盤

                    String keyword = searchbar.getText().toString();
                    // Text made only of spaces is not recorded. Text that passes the check is
                    // stored as typed, without trimming.
                    if (keyword != null && keyword.trim().length() > 0) {//若有輸入內容
                        // Matching ignores case. For example, if "Adele" is stored and "adele" is
                        // entered, the old entry is removed and "adele" is inserted at the top.
                        for (int i = 0; i < recentSearchKeyworks.size(); i++) {//從最近搜尋字串中，檢查有沒有跟現在想搜尋的字串相同的
                            if (keyword.toLowerCase().equals(recentSearchKeyworks.get(i).toLowerCase())) {
                                Log.e("checkSearch", keyword + " | " + recentSearchKeyworks.get(i));
                                recentSearchKeyworks.remove(i);
                                mAdapter2.removeItem(i);
                            }
                        }
                        // The newest keyword goes to index 0 in both the list and the adapter, so
                        // the recent list shows the newest first.
                        recentSearchKeyworks.add(0, keyword);
                        mAdapter2.addItemFromHead(keyword);
                    }

                    return true;
                }
                return false;
            }
        });

        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action runs the full search. A progress dialog is shown
                // first, and every path below dismisses it: empty input, network failure, parse
                // error, stale reply and success.
                if (i == EditorInfo.IME_ACTION_SEARCH) {//如果按了鍵盤上的搜尋鍵
                    final ProgressDialog dialog = ProgressDialog.show(SotifySearchActivity.this, null, getResources().getString(R.string.public_processing), true);
                    // The worker thread only posts a runnable. The real work runs on the main
                    // thread about 100 ms later, because it reads and changes views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchbar.clearFocus();
                                    // Focus moves to the result list so the search bar loses it
                                    // before the keyboard is hidden.
                                    search_view.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);//隱藏鍵盤
                                    Log.d("search", "onEditorAction");

                                    String keyword = searchbar.getText().toString();
                                    // Empty or all-space input skips the request and only
                                    // dismisses the dialog, in the else branch below.
                                    if (keyword != null && keyword.trim().length() > 0) {//若有輸入內容
                                        for (int i = 0; i < recentSearchKeyworks.size(); i++) {//從最近搜尋字串中，檢查有沒有跟現在想搜尋的字串相同的
                                            if (keyword.toLowerCase().equals(recentSearchKeyworks.get(i).toLowerCase())) {
                                                Log.e("checkSearch", keyword + " | " + recentSearchKeyworks.get(i));
                                                recentSearchKeyworks.remove(i);
                                                mAdapter2.removeItem(i);
                                            }
                                        }

                                        recentSearchKeyworks.add(0, keyword);
                                        mAdapter2.addItemFromHead(keyword);


                                        // Fresh lists for this search. They are final so the
                                        // callback can fill them, and they are stored in the
                                        // fields so the staleness check can compare them later.
                                        final ArrayList<SpotifySearchData> albumList = new ArrayList<>();
                                        final ArrayList<SpotifySearchData> playList = new ArrayList<>();
                                        final ArrayList<SpotifySearchData> songList = new ArrayList<>();
                                        SotifySearchActivity.this.albumList = albumList;
                                        SotifySearchActivity.this.playList = playList;
                                        SotifySearchActivity.this.songList = songList;


                                        // The reply is parsed inside onResponse, and all view work
                                        // is handed to runOnUiThread.
                                        SpotifyApi.search(keyword, new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // On network failure the dialog is closed and the
                                                // previous results stay on screen unchanged.
                                                dialog.dismiss();
                                                Log.e("SpotifySearchActivity", "search_onFailure : " + e.toString());
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                try {
                                                    // The response body is read once into a string and
                                                    // logged before it is parsed.
                                                    String result = response.body().string();
                                                    Log.e("SpotifySearchActivity", "search_data : " + result);
                                                    JSONObject data = new JSONObject(result);
                                                    // getJSONObject throws if "albums", "playlists" or
                                                    // "tracks" is missing. The outer catch then drops
                                                    // the whole reply, not just that one group.
                                                    JSONArray albumItems = data.getJSONObject("albums").getJSONArray("items");
                                                    if (albumItems.length() > 0) {
                                                        Log.e("SpotifySearchActivity", "search : albumItems");
                                                        for (int i = 0; i < albumItems.length(); i++) {
                                                            // Each item has its own try, so a malformed item is
                                                            // skipped and the rest of the group is kept.
                                                            try {
                                                                SpotifySearchData searchData = new SpotifySearchData();

                                                                JSONObject innerData = albumItems.getJSONObject(i);
                                                                JSONArray artists = innerData.getJSONArray("artists");
                                                                String artistName = "";

                                                                // Artist names are joined with "|" and no separator
                                                                // is added after the last one. For example, A, B and
                                                                // C give "A|B|C", and an empty array gives "".
                                                                if (artists.length() > 0) {
                                                                    for (int ar = 0; ar < artists.length(); ar++) {
                                                                        JSONObject artistData = artists.getJSONObject(ar);
                                                                        artistName += artistData.getString("name");

                                                                        if (ar < artists.length() - 1) {
                                                                            artistName += "|";
                                                                        }
                                                                    }
                                                                }
                                                                searchData.setArtistName(artistName);

                                                                searchData.setId(innerData.getString("id"));
                                                                searchData.setName(innerData.getString("name"));
                                                                searchData.setUri(innerData.getString("uri"));

                                                                JSONArray images = innerData.getJSONArray("images");
                                                                // Images are taken as large, medium and small from
                                                                // indexes 0, 1 and 2. With only two images the third
                                                                // lookup throws, so L and M are set, S is left
                                                                // unset, and the item is still added.
                                                                try{
                                                                    searchData.setImgL(images.getJSONObject(0).getString("url"));
                                                                    searchData.setImgM(images.getJSONObject(1).getString("url"));
                                                                    searchData.setImgS(images.getJSONObject(2).getString("url"));
                                                                }catch (Exception ee){

                                                                }



                                                                albumList.add(searchData);
                                                            } catch (Exception ee) {

                                                            }

                                                        }
                                                    }
                                                    JSONArray playListItems = data.getJSONObject("playlists").getJSONArray("items");
                                                    if (playListItems.length() > 0) {
                                                        Log.e("SpotifySearchActivity", "search : playListItems");
                                                        for (int i = 0; i < playListItems.length(); i++) {
                                                            try {
                                                                SpotifySearchData searchData = new SpotifySearchData();
                                                                JSONObject innerData = playListItems.getJSONObject(i);

                                                                searchData.setId(innerData.getString("id"));
                                                                searchData.setName(innerData.getString("name"));
                                                                searchData.setUri(innerData.getString("uri"));
                                                                // For playlists, the artist field holds the owner's
                                                                // display name, and that is what the result row
                                                                // shows under the title.
                                                                searchData.setArtistName(innerData.getJSONObject("owner").getString("display_name"));

                                                                JSONArray images = innerData.getJSONArray("images");
                                                                Log.e("SpotifySearchActivity", "search : " + images.toString());
                                                                // Only the first playlist image is read, and only
                                                                // when the array is not empty.
                                                                if (images.length() > 0) {
                                                                    searchData.setImgL(images.getJSONObject(0).getString("url"));
                                                                }

                                                                playList.add(searchData);
                                                            } catch (Exception ee) {

                                                            }
                                                        }
                                                    }
                                                    JSONArray tracksItems = data.getJSONObject("tracks").getJSONArray("items");
                                                    if (tracksItems.length() > 0) {
                                                        Log.e("SpotifySearchActivity", "search : tracksItems");
                                                        for (int i = 0; i < tracksItems.length(); i++) {
                                                            try {
                                                                SpotifySearchData searchData = new SpotifySearchData();
                                                                JSONObject innerData = tracksItems.getJSONObject(i);
                                                                JSONObject album = innerData.getJSONObject("album");
                                                                // The song's album name is stored because a song tap
                                                                // later uses it as the service's playlist name.
                                                                searchData.setAlbumName(album.getString("name"));

                                                                searchData.setId(innerData.getString("id"));
                                                                searchData.setName(innerData.getString("name"));
                                                                searchData.setUri(innerData.getString("uri"));
                                                                JSONArray artists = innerData.getJSONArray("artists");
                                                                String artistName = "";

                                                                if (artists.length() > 0) {
                                                                    for (int ar = 0; ar < artists.length(); ar++) {
                                                                        JSONObject artistData = artists.getJSONObject(ar);
                                                                        artistName += artistData.getString("name");

                                                                        if (ar < artists.length() - 1) {
                                                                            artistName += "|";
                                                                        }
                                                                    }
                                                                }

                                                                searchData.setArtistName(artistName);
                                                                // Song images come from the song's album, with the
                                                                // same L/M/S order and the same handling of short
                                                                // arrays as albums.
                                                                JSONArray images = innerData.getJSONObject("album").getJSONArray("images");
                                                                try{
                                                                    searchData.setImgL(images.getJSONObject(0).getString("url"));
                                                                    searchData.setImgM(images.getJSONObject(1).getString("url"));
                                                                    searchData.setImgS(images.getJSONObject(2).getString("url"));
                                                                }catch (Exception ee){

                                                                }
                                                                songList.add(searchData);
                                                            } catch (Exception ee) {

                                                            }
                                                        }
                                                    }

                                                    // The map is keyed by the header strings, so the
                                                    // adapter finds group i through searchTitle.get(i).
                                                    final HashMap<String, ArrayList<SpotifySearchData>> children = new HashMap<>();
                                                    children.put(searchTitle.get(0), albumList);
                                                    children.put(searchTitle.get(1), playList);
                                                    children.put(searchTitle.get(2), songList);

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // If another search has started since this one, the
                                                            // fields now point to the newer lists. In that case
                                                            // this reply is dropped and only its own dialog is
                                                            // closed. For example, if A is searched and then B,
                                                            // and A's reply arrives after B began, A's results
                                                            // are discarded.
                                                            if (albumList != SotifySearchActivity.this.albumList) {
                                                                dialog.dismiss();
                                                                return;
                                                            }
                                                            // childText is replaced before the click listener is
                                                            // set, so clicks always index into the results
                                                            // currently shown.
                                                            childText = children;
                                                            //取得ExpandableListAdapter物件
                                                            final ExpandableListAdapter adapter = new ExpandableListAdapter(getApplicationContext(), searchTitle, childText);

                                                            //設定adapter
                                                            search_view.setAdapter(adapter);
                                                            // All three groups are expanded so results show
                                                            // without extra taps, including groups that are
                                                            // empty.
                                                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                                                search_view.expandGroup(i);

                                                            }
                                                            //設定子項目點選時執行動作
                                                            search_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                                                @Override
                                                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                                                    Log.e("search_view", "head : " + searchTitle.get(groupPosition) + " | child : " +
                                                                            childText.get(searchTitle.get(groupPosition)).get(childPosition).getName());

                                                                    // The clicked item is found by group header and then
                                                                    // child index, which is the same lookup the adapter
                                                                    // uses to draw it.
                                                                    SpotifySearchData searchData = childText.get(searchTitle.get(groupPosition)).get(childPosition);

                                                                    switch (groupPosition) {
                                                                        // Album: its name goes onto CategoryChains, and the
                                                                        // pick page opens with the album-songs action and
                                                                        // the id, name, large image and artist.
                                                                        case 0:
                                                                            CategoryChains.getInstance(getApplicationContext()).add(searchData.getName());
                                                                            Intent intent = new Intent(SotifySearchActivity.this, SpotifyMusicPickActivity.class);
                                                                            intent.setAction("com.valtedor.hifiman.music.album.songs");
                                                                            intent.putExtra("SPOTIFY_API_ALBUM_ID", searchData.getId());
                                                                            intent.putExtra("SPOTIFY_API_ALBUM_NAME", searchData.getName());
                                                                            intent.putExtra("SPOTIFY_API_IMGL", searchData.getImgL());
                                                                            intent.putExtra("SPOTIFY_API_ARTIST", searchData.getArtistName());
                                                                            goPage(intent);
                                                                            break;
                                                                        // Playlist: same extras as for an album, plus a flag
                                                                        // saying the list is not one of the user's own.
                                                                        case 1:
                                                                            CategoryChains.getInstance(getApplicationContext()).add(searchData.getName());
                                                                            Intent intent1 = new Intent(SotifySearchActivity.this, SpotifyMusicPickActivity.class);
                                                                            intent1.setAction("com.valtedor.hifiman.music.playlist.detail ");
                                                                            intent1.putExtra("SPOTIFY_API_ALBUM_ID", searchData.getId());
                                                                            intent1.putExtra("SPOTIFY_API_ALBUM_NAME", searchData.getName());
                                                                            intent1.putExtra("SPOTIFY_API_IMGL", searchData.getImgL());
                                                                            intent1.putExtra("SPOTIFY_API_ARTIST", searchData.getArtistName());
                                                                            intent1.putExtra("SPOTIFY_API_PLAY_ISMYLIST",false);
                                                                            goPage(intent1);
                                                                            break;
                                                                        // Song: a one-item queue is built and written into
                                                                        // SpotifyPlayService's static fields. The position
                                                                        // and index are reset to 0 and keepPlay is set to
                                                                        // false, all before playMusic is called and the
                                                                        // player page opens.
                                                                        case 2:
                                                                            Intent intent2 = new Intent(SotifySearchActivity.this, SpotifyPlayerActivity.class);
                                                                            SpotifyPlayService.playSecond = 0L;
                                                                            ArrayList<SpotifySongsData> songList = new ArrayList<>();
                                                                            SpotifySongsData songsData = new SpotifySongsData();
                                                                            songsData.setSongId(searchData.getId());
                                                                            songsData.setSongName(searchData.getName());
                                                                            songsData.setArtistName(searchData.getArtistName());
                                                                            songsData.setUri(searchData.getUri());
                                                                            songList.add(songsData);
                                                                            SpotifyPlayService.playListImg = searchData.getImgL();
                                                                            SpotifyPlayService.whichSong = 0;
                                                                            SpotifyPlayService.playListName = searchData.getAlbumName();
                                                                            SpotifyPlayService.songList = songList;
                                                                            SpotifyPlayService.keepPlay = false;
                                                                            SpotifyPlayService.playMusic();
                                                                            goPage(intent2);
                                                                            break;
                                                                    }

                                                                    // Returning false reports the click to the
                                                                    // ExpandableListView as not handled.
                                                                    return false;
                                                                }
                                                            });

                                                            dialog.dismiss();
                                                        }
                                                    });


                                                } catch (Exception ee) {
                                                    dialog.dismiss();
                                                    Log.e("SpotifySearchActivity", "search_Exception : " + ee.toString());
                                                }
                                            }
                                        });
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }, 100);
                        }
                    }).start();
                    return true;
                }
                return false;
            }
        });

        // Without this, each resume would add one more watcher, and every edit would run the
        // layout switch once per watcher.
        searchbar.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on any edit, including setText from a recent-keyword tap. It shows the
                // result layout and clears the result set.
                recentSearchLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                result.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text becomes empty, the recent layout returns. Clearing the bar
                // therefore first hides the recent layout in beforeTextChanged and then shows it
                // again here.
                if (s.toString().equals("")) {
                    recentSearchLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        };
        searchbar.addTextChangedListener(searchWatcher);
    }

    //recyclerView類別的recentSearchKeywork(最近搜尋關鍵字)
    public static class MyAdapter2 extends RecyclerView.Adapter<SotifySearchActivity.MyAdapter2.ViewHolder> {
        private Context mContext;
        private List<String> mDatas;
        private SotifySearchActivity.MyAdapter2.OnItemClickListener clickListener;


        public MyAdapter2(Context mContext) {
            this.mContext = mContext;
            mDatas = new ArrayList<>();
        }


        @Override
        public SotifySearchActivity.MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int planetViewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_recent_search_keywork_spotify, viewGroup, false);
            return new SotifySearchActivity.MyAdapter2.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SotifySearchActivity.MyAdapter2.ViewHolder planetViewHolder, int position) {
            String keywork = mDatas.get(position);
            planetViewHolder.title.setText(keywork);
            planetViewHolder.title.setTextColor(Color.WHITE);
        }

        @Override
        public int getItemCount() {
            // Guards against null because setDatas can install any list, null included.
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * Both the delete icon and the whole row use this holder as their click listener and pass
         * on the current adapter position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            private final ImageView iconDel;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                iconDel = itemView.findViewById(R.id.iconDel);
                iconDel.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps before setClickListener has been called are ignored.
                if (clickListener != null) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }

        public void setClickListener(SotifySearchActivity.MyAdapter2.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        // 用於往adapter中新增資料
        public void addItem(String data) {
            mDatas.add(data);
            notifyDataSetChanged();
        }

        public void removeItem(int position) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }

        public void addItemFromHead(String data) {
            mDatas.add(0, data);
            notifyDataSetChanged();
        }


        public List<String> getDatas() {
            return mDatas;
        }

        /**
         * Swaps in the given list by reference and does not call notifyDataSetChanged.
         */
        public void setDatas(List<String> datas) {
            mDatas = datas;
        }

        public String getItem(int position) {
            return mDatas.get(position);
        }

        public void clearAllData() {
            mDatas.clear();
            notifyDataSetChanged();
        }

        /**
         * The id is the row position, and hasStableIds is left at its default.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    //折疊式搜尋集合內容設定
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<String> listHeader;
        private HashMap<String, ArrayList<SpotifySearchData>> listChild;

        /**
         * Constructor of class ExpandableListAdapter
         *
         * @param context    application context
         * @param listHeader group item list
         * @param listChild  child item list
         */
        public ExpandableListAdapter(Context context, ArrayList<String> listHeader, HashMap<String, ArrayList<SpotifySearchData>> listChild) {
            this.context = context;
            this.listHeader = listHeader;
            this.listChild = listChild;
        }

        @Override
        public int getGroupCount() {
            return listHeader.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the header's list in the map and returns its size. An empty group reports 0
            // children.
            return listChild.get(listHeader.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listHeader.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return listChild.get(listHeader.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are plain positions, which fits hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            // A new view is inflated only when there is no recycled one. Recycled views are
            // refilled below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.header_layout, null);
            }
            TextView lblListHeader = convertView.findViewById(R.id.head_name);
            lblListHeader.setText(headerTitle);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final SpotifySearchData childText = (SpotifySearchData) getChild(groupPosition, childPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.content_layout, null);
            }
            ImageView showImg = convertView.findViewById(R.id.showImg);
            TextView showName = convertView.findViewById(R.id.showNmae);
            TextView showArtist = convertView.findViewById(R.id.showArtist);
            // The large image URL is loaded with Glide. For a playlist with no images this value
            // was never set by the parser.
            Glide.with(context).load(childText.getImgL()).into(showImg);
            showName.setText(childText.getName());
            showArtist.setText(childText.getArtistName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * initView must run before initListener because the listeners use the new mAdapter2. Both run
     * before the saved keywords are loaded into it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initListener();

        title.setText(getResources().getString(R.string.skey_32));

        CategoryChains.getInstance(this);
        title2.setText(getString(R.string.search_from_spotify));

        // The keyword list object from SPFRecentSearchs is edited in place by the listeners and
        // handed back in onPause.
        recentSearchKeyworks = SPFRecentSearchs.getInstance(this).getKeyworks();
        // Each saved keyword is copied into the new, empty adapter, so the adapter and the list
        // start with the same order.
        for (String s : recentSearchKeyworks) {
            mAdapter2.addItem(s);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);//隱藏鍵盤
        // The bottom play bar is asked to check its own visibility each time the page resumes.
        search_play_bottom.checkVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the edited keyword list back, so any additions, moves and deletions are kept
        // across visits.
        SPFRecentSearchs.getInstance(this).updateKeyworks(recentSearchKeyworks);
    }

    /**
     * Only cleared here, by the search bar's TextWatcher, before each edit.
     */
    Set<SearchResultData> result = new HashSet<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the page clears every name pushed onto CategoryChains, both the title from
        // onCreate and any album or playlist names.
        CategoryChains.getInstance(getApplicationContext()).clearAll();
        finish();
    }
}
