/*
 * Runs a catalogue search through CloudApi and shows the reply as one list grouped by category,
 * with a list of recent keywords shown while the search bar is empty. The search action on the
 * keyboard moves the keyword to the head of the recent list and asks for up to 10 albums,
 * playlists, tracks and artists. The reply is flattened into MyAdapter rows, and a row's more
 * control fetches 20 further items of that category and splices them in after that section's last
 * row. Tapping a row posts the chosen item as a sticky EventBus event and opens a pick or player
 * screen. onResume rebuilds both adapters, reattaches the listeners and reloads saved keywords,
 * and onPause writes them back; recentSearchKeyworks and MyAdapter2 must be changed together so
 * their indexes stay aligned.
 */
package com.valtedor.hifiman.activity_tidal;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SearchResultData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.CoverSize;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.SPFRecentSearchs;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalSearchListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataArtists;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataSearchResult;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TidalSearchActivity extends BaseActivity {
    /**
     * Source collections for the local text searches further down: songs feeds searchSongs,
     * artistMap feeds searchArtist and albums feeds searchAlbum, each read by iteration over its
     * values.
     */
    private List<SongData> songs;
    private Map<String, ArtistData> artistMap;
    private Map<String, AlbumData> albums;
    private List<ArtistData> artistList;

    @BindView(R.id.searchbar)
    EditText searchbar;

    @BindView(R.id.search_result)
    RecyclerView searchResult;

    @BindView(R.id.recent_search_result)
    RecyclerView recentSearchResult;

    /**
     * Rows for the cloud search; initView replaces it with a new empty instance on every onResume,
     * so results shown before the screen was left are gone when it returns.
     */
    protected MyAdapter mAdapter;

    /**
     * Recent-keyword rows; its entries mirror recentSearchKeyworks index for index, which the
     * delete-by-position and move-to-head code relies on.
     */
    protected MyAdapter2 mAdapter2;

    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;

    @BindView(R.id.recent_search_layout)
    RelativeLayout recentSearchLayout;

    @BindView(R.id.search_result_layout)
    RelativeLayout searchResultLayout;

    @BindView(R.id.pageContent)
    RelativeLayout pageContent;

    @BindView(R.id.recent_search)
    TextView recentSearch;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Recent keywords, newest first; loaded from SPFRecentSearchs in onResume, edited by the
     * listeners and saved back in onPause.
     */
    private List<String> recentSearchKeyworks;

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the main
     * thread, where the views and adapters may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Kept so initListener can detach the previous watcher before attaching a new one;
     * initListener runs on every resume, and without the removal each resume would add another
     * watcher to the search bar.
     */
    private TextWatcher searchWatcher;

    /**
     * Media-button callbacks from BaseActivity are passed straight to the mini player, which holds
     * the playback controls; they rely on the ButterKnife binding done in onCreate.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tidal);
        // Binding must follow setContentView so the @BindView fields resolve against the inflated
        // layout; every later lifecycle method assumes they are bound.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and listeners are rebuilt on every resume; initView must run first because
        // initListener attaches click listeners to the adapters it creates.
        initView();
        initListener();

        title.setText(getResources().getString(R.string.skey_32));
        CategoryChains categoryChains = CategoryChains.getInstance(this);
        // The second title line shows the category chain joined with "/" as separator.
        title2.setText(categoryChains.toStringWith("/"));
        // The mini player is shown only when the Tidal MusicPlay instance has songs; it is then
        // bound to that instance and its duration timer started, otherwise it is hidden.
        if (MusicPlay.getInstanceTidal(this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }

        // mAdapter2 was just recreated empty by initView, so refilling it in the stored order
        // keeps it aligned with recentSearchKeyworks.
        recentSearchKeyworks = SPFRecentSearchs.getInstance(this).getKeyworks();
        for (String recentSearchKeywork : recentSearchKeyworks) {
            mAdapter2.addItem(recentSearchKeywork);
        }
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
        // Keeps the soft keyboard closed when the screen comes back, so the recent list is not
        // covered.
        imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The mini player's resources are released and the possibly edited keyword list is
        // persisted each time the screen leaves the foreground.
        miniPlayerView.release();
        SPFRecentSearchs.getInstance(this).updateKeyworks(recentSearchKeyworks);
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initView() {
        toolbar.setLeftIcon(R.drawable.button_back_white);
        toolbar.hideRightIcon();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchResult.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(this);
        searchResult.setAdapter(mAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recentSearchResult.setLayoutManager(layoutManager2);
        mAdapter2 = new MyAdapter2(this);
        recentSearchResult.setAdapter(mAdapter2);
    }

    /**
     * Result set for the local searches; the text watcher clears it on every edit and nothing in
     * this class adds to it.
     */
    Set<SearchResultData> result = new HashSet<>();

    private void initListener() {
        // The toolbar's back icon takes the same path as the system back key.
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TidalSearchActivity.this.onBackPressed();
            }
        });
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // One callback serves both a row tap and a tap on the row's more control: the row's
        // category chooses the loader or target screen, and a view id of moreWrapper marks a
        // request for more rows.
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                TidalSearchResultData item = mAdapter.getItem(position);

                String cat = item.getType();
                if (cat.equals(TidalSearchResultData.CATEGORY_ALBUMS)) {
                    if (view.getId() == R.id.moreWrapper) {
                        loadMoreAlbums(view, position);
                    } else {
                        ReplyDataAlbums.ItemData dataAlbum = item.getDataAlbum();
                        // The page is started before the post; because the post is sticky,
                        // EventBus keeps the album and delivers it when the new screen subscribes
                        // later.
                        goPage(TidalMusicPickActivity.class, "com.valtedor.hifiman.music.album.songs");
                        EventBus.getDefault().postSticky(dataAlbum);
                    }
                } else if (cat.equals(TidalSearchResultData.CATEGORY_ARTISTS)) {
                    if (view.getId() == R.id.moreWrapper) {
                        loadMoreArtists(view, position);
                    } else {
                        ReplyDataArtists.ItemData dataArtist = item.getDataArtist();
                        // Same pattern as albums: the artist item is handed to the pick screen as
                        // a sticky event under the artist-album action.
                        goPage(TidalMusicPickActivity.class, "com.valtedor.hifiman.music.artist.album");
                        EventBus.getDefault().postSticky(dataArtist);
                    }

                } else if (cat.equals(TidalSearchResultData.CATEGORY_TRACKS)) {
                    if (view.getId() == R.id.moreWrapper) {
                        loadMoreTracks(view, position);
                    } else {
                        ReplyDataTracks.ItemData dataTrack = item.getDataTrack();
                        // A tapped track is played on its own: a one-element list with current
                        // index 0, posted sticky so the player screen finds it once it subscribes.
                        Event.MusicPlayEvent musicPlayEvent = new Event.MusicPlayEvent();
                        ArrayList<ReplyDataTracks.ItemData> trackList = new ArrayList<>();
                        trackList.add(dataTrack);
                        musicPlayEvent.setTracks(trackList);
                        musicPlayEvent.setCurrTrack(0);
                        EventBus.getDefault().postSticky(musicPlayEvent);
                        goPage(TidalMusicPlayerActivity.class);
                    }

                } else if (cat.equals(TidalSearchResultData.CATEGORY_PLAYLISTS)) {
                    if (view.getId() == R.id.moreWrapper) {
                        loadMorePlaylists(view, position);
                    } else {
                        // Playlists go to the pick screen under the playlist-detail action, again
                        // as a sticky event.
                        ReplyDataPlaylists.ItemData dataPlaylist = item.getDataPlaylist();
                        goPage(TidalMusicPickActivity.class, "com.valtedor.hifiman.music.playlist.detail ");
                        EventBus.getDefault().postSticky(dataPlaylist);
                    }

                }
            }
        });
        // Uses MyAdapter's listener type. A tap on the delete icon removes the keyword at that
        // index from both the adapter and recentSearchKeyworks; any other tap copies the keyword
        // into the search bar, which fires the text watcher and clears the shown rows but does not
        // start a search.
        mAdapter2.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view.getId() == R.id.iconDel) {
                    Log.e("setClickListener", "iconDel");

                    mAdapter2.removeItem(position);
                    recentSearchKeyworks.remove(position);
                } else {
                    Log.e("setClickListener", "other");

                    String keywork = mAdapter2.getItem(position);

                    searchbar.setText(keywork);
                }
            }
        });
        // Handles the Enter key: it hides the keyboard and moves the typed keyword to the head of
        // the recent list, but sends no search. The event's action is not checked, so a key-down
        // and its key-up both run this block, and returning true consumes Enter.
        searchbar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    searchbar.clearFocus();
                    searchResult.requestFocus();

                    InputMethodManager imm = (InputMethodManager) TidalSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
                    imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
                    final String checkSearch = searchbar.getText().toString();
                    // Blank or whitespace-only text is not recorded as a recent keyword.
                    if (checkSearch != null && checkSearch.trim().length() > 0) {

                        // Matching ignores case but the stored keyword keeps the typed case: with
                        // [rock, jazz] and input Jazz, jazz at index 1 is removed from both lists
                        // and Jazz is inserted at index 0, giving [Jazz, rock].
                        for (int i = 0; i < recentSearchKeyworks.size(); i++) {
                            String s = recentSearchKeyworks.get(i);
                            if (checkSearch.toLowerCase().equals(s.toLowerCase())) {
                                recentSearchKeyworks.remove(i);
                                // keep the shown list in step with the keyword list
                                mAdapter2.removeItem(i);
                            }
                        }
                        recentSearchKeyworks.add(0, checkSearch);
                        mAdapter2.addItemFromHead(checkSearch);
                    }


                    return true;
                } else {
                    return false;
                }
            }
        });
        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only editor action id 3 starts a cloud search; any other action returns false so
                // the editor's default handling runs.
                if (actionId == 3) {

                    // The indeterminate dialog is dismissed on each exit path below: blank input,
                    // success, failure and error.
                    final ProgressDialog mDialog = ProgressDialog.show(TidalSearchActivity.this, null, getResources().getString(R.string.public_processing), true);

                    // The worker thread only schedules a runnable on the main-thread handler 100
                    // ms later; the focus change, keyboard hiding, keyword bookkeeping and API
                    // call all run from that runnable on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchbar.clearFocus();
                                    searchResult.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) TidalSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
                                    imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
                                    Log.d("search", "onEditorAction");
                                    final String checkSearch = searchbar.getText().toString();
                                    if (checkSearch != null && checkSearch.trim().length() > 0) {

                                        // Same case-insensitive move-to-head as the Enter handler,
                                        // so searching a keyword already in the list moves it to
                                        // the top instead of duplicating it.
                                        for (int i = 0; i < recentSearchKeyworks.size(); i++) {
                                            String s = recentSearchKeyworks.get(i);
                                            if (checkSearch.toLowerCase().equals(s.toLowerCase())) {
                                                Log.e("checkSearch", checkSearch + " | " + s);
                                                recentSearchKeyworks.remove(i);
                                                // keep the shown list in step with the keyword list
                                                mAdapter2.removeItem(i);
                                            }
                                        }
                                        recentSearchKeyworks.add(0, checkSearch);
                                        mAdapter2.addItemFromHead(checkSearch);
                                        // Requests offset 0 and 10 items for each type named in
                                        // the list; the 10 is only the first page, and the more
                                        // controls page on from the row counts.
                                        CloudApi.createInstance(activity).callSearch(checkSearch.toString(), "TRACKS,ALBUMS,ARTISTS,VIDEOS,PLAYLISTS", 0, 10, new TidalSearchListener() {
                                            @Override
                                            public void onSuccess(ReplyDataSearchResult dataBase) {
                                                Logger.d("ttt dataBase = " + dataBase);
                                                // onSuccess hands the row building to runOnUiThread
                                                // before touching the adapter.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Old rows are cleared first, then rows are appended
                                                        // section by section in the order albums, playlists,
                                                        // tracks, artists, so each category stays
                                                        // contiguous, which the adapter's header and more
                                                        // logic needs. Videos in the reply are not turned
                                                        // into rows.
                                                        mAdapter.clearAllData();
                                                        for (ReplyDataAlbums.ItemData itemData : dataBase.getAlbums().getItems()) {
                                                            TidalSearchResultData data = new TidalSearchResultData();
                                                            data.setTitle(itemData.getTitle());
                                                            // The subtitle is the first listed artist's name, so
                                                            // get(0) needs at least one artist on each album.
                                                            data.setTitle2(itemData.getArtists().get(0).getName());
                                                            data.setId(String.valueOf(itemData.getId()));
                                                            data.setType(TidalSearchResultData.CATEGORY_ALBUMS);
                                                            // Each row keeps both the whole category reply and
                                                            // its own item; the click handler and cover lookup
                                                            // read the item field that matches the row type.
                                                            data.setDataBase(dataBase.getAlbums());
                                                            data.setDataAlbum(itemData);
                                                            mAdapter.addItem(data);
                                                        }

                                                        for (ReplyDataPlaylists.ItemData itemData : dataBase.getPlaylists().getItems()) {
                                                            TidalSearchResultData data = new TidalSearchResultData();
                                                            data.setTitle(itemData.getTitle());
                                                            data.setTitle2(itemData.getCreator().getName());
                                                            // Playlists are keyed by their uuid rather than a
                                                            // numeric id, and the subtitle is the creator's
                                                            // name.
                                                            data.setId(String.valueOf(itemData.getUuid()));
                                                            data.setType(TidalSearchResultData.CATEGORY_PLAYLISTS);
                                                            data.setDataBase(dataBase.getPlaylists());
                                                            data.setDataPlaylist(itemData);
                                                            mAdapter.addItem(data);
                                                        }

                                                        for (ReplyDataTracks.ItemData itemData : dataBase.getTracks().getItems()) {
                                                            TidalSearchResultData data = new TidalSearchResultData();
                                                            data.setTitle(itemData.getTitle());
                                                            data.setTitle2(itemData.getArtists().get(0).getName());
                                                            data.setId(String.valueOf(itemData.getId()));
                                                            data.setType(TidalSearchResultData.CATEGORY_TRACKS);
                                                            data.setDataBase(dataBase.getTracks());
                                                            data.setDataTrack(itemData);
                                                            mAdapter.addItem(data);
                                                        }

                                                        for (ReplyDataArtists.ItemData itemData : dataBase.getArtists().getItems()) {
                                                            TidalSearchResultData data = new TidalSearchResultData();
                                                            data.setTitle(itemData.getName());
                                                            // Artist rows have no subtitle; the empty string
                                                            // clears any text left in a recycled view.
                                                            data.setTitle2("");
                                                            data.setId(String.valueOf(itemData.getId()));
                                                            data.setType(TidalSearchResultData.CATEGORY_ARTISTS);
                                                            data.setDataBase(dataBase.getArtists());
                                                            data.setDataArtist(itemData);
                                                            mAdapter.addItem(data);
                                                        }
                                                        // The dialog closes only after every section has
                                                        // been added.
                                                        mDialog.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFail(ReplyDataSearchResult errorBase) {
                                                mDialog.dismiss();
                                                EventBus.getDefault().post(new Event.Snackbar(searchbar, errorBase.getUserMessage()));
                                            }

                                            @Override
                                            public void onError(String errorMsg) {
                                                mDialog.dismiss();
                                                EventBus.getDefault().post(new Event.Snackbar(searchbar, errorMsg));
                                            }
                                        });
                                    } else {
                                        mDialog.dismiss();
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

        searchbar.removeTextChangedListener(searchWatcher);
        // Switches between the recent-keyword list and the results list as the text changes.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before every edit, including setText from a recent-keyword tap: any change
                // shows the results layout and discards the current rows, so shown rows never
                // belong to text that has since changed.
                recentSearchLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);

                result.clear();
                mAdapter.clearAllData();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an edit that leaves the bar empty brings the recent-keyword layout back.
                if (editable.toString().equals("")) {
                    recentSearchLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        };
        searchbar.addTextChangedListener(searchWatcher);
    }

    /**
     * Fetches the next 20 albums for the current text. The offset is the number of album rows
     * shown: with 10 album rows at positions 0 to 9, tapping more on row 9 asks for offset 10 and
     * inserts the results at 10, 11 and on, right after the tapped row, so the section stays
     * contiguous and the more control moves to the new last album.
     */
    private void loadMoreAlbums(final View view, final int position) {
        // Shows the loading bar; every callback below hides it again by posting a LoadingBar event
        // with no text.
        EventBus.getDefault().post(new Event.LoadingBar("loading ..."));
        String checkSearch = searchbar.getText().toString();
        int itemCount = mAdapter.getItemCount(TidalSearchResultData.CATEGORY_ALBUMS);
        // Remembers the tapped row object itself; if the list was cleared or reshuffled before the
        // reply arrives, the identity check below drops the reply instead of inserting at a stale
        // index.
        final TidalSearchResultData anchor = mAdapter.getItem(position);
        Logger.d("offset = " + itemCount);
        CloudApi.createInstance(this).callSearch(checkSearch, "ALBUMS", itemCount, 20, new TidalSearchListener() {
            @Override
            public void onSuccess(ReplyDataSearchResult dataBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Bails out when the position is past the end or now holds a different
                        // row, for example after an edit cleared the list while the request was in
                        // flight.
                        if (position >= mAdapter.getItemCount() || mAdapter.getItem(position) != anchor) return;
                        int index = 1;
                        for (ReplyDataAlbums.ItemData itemData : dataBase.getAlbums().getItems()) {
                            TidalSearchResultData data = new TidalSearchResultData();
                            data.setTitle(itemData.getTitle());
                            data.setTitle2(itemData.getArtists().get(0).getName());
                            data.setId(String.valueOf(itemData.getId()));
                            data.setType(TidalSearchResultData.CATEGORY_ALBUMS);
                            data.setDataBase(dataBase.getAlbums());
                            data.setDataAlbum(itemData);
                            // Each item goes in after the previous one, so the page keeps the
                            // server's order below the anchor; each insert rebinds the whole list.
                            mAdapter.addItem(position + index, data);
                            index++;
                        }
                    }
                });

            }

            @Override
            public void onFail(ReplyDataSearchResult errorBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                // Failures are reported in a Snackbar anchored to the tapped more control, not the
                // search bar.
                EventBus.getDefault().post(new Event.Snackbar(view, errorBase.getUserMessage()));
            }

            @Override
            public void onError(String errorMsg) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorMsg));
            }
        });
    }

    /**
     * Same paging as loadMoreAlbums applied to artists: offset is the current artist row count, 20
     * per page, inserted after the tapped row, with an empty subtitle for each artist.
     */
    private void loadMoreArtists(final View view, final int position) {
        EventBus.getDefault().post(new Event.LoadingBar("loading ..."));
        String checkSearch = searchbar.getText().toString();
        int itemCount = mAdapter.getItemCount(TidalSearchResultData.CATEGORY_ARTISTS);
        final TidalSearchResultData anchor = mAdapter.getItem(position);
        CloudApi.createInstance(this).callSearch(checkSearch, "ARTISTS", itemCount, 20, new TidalSearchListener() {
            @Override
            public void onSuccess(ReplyDataSearchResult dataBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the reply when the tapped row is no longer at its old position.
                        if (position >= mAdapter.getItemCount() || mAdapter.getItem(position) != anchor) return;
                        int index = 1;
                        for (ReplyDataArtists.ItemData itemData : dataBase.getArtists().getItems()) {
                            TidalSearchResultData data = new TidalSearchResultData();
                            data.setTitle(itemData.getName());
                            data.setTitle2("");
                            data.setId(String.valueOf(itemData.getId()));
                            data.setType(TidalSearchResultData.CATEGORY_ARTISTS);
                            data.setDataBase(dataBase.getArtists());
                            data.setDataArtist(itemData);
                            mAdapter.addItem(position + index, data);
                            index++;
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataSearchResult errorBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorBase.getUserMessage()));
            }

            @Override
            public void onError(String errorMsg) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorMsg));
            }
        });
    }

    /**
     * Same paging as loadMoreAlbums applied to tracks; the subtitle is each track's first artist,
     * so every track needs at least one artist.
     */
    private void loadMoreTracks(final View view, final int position) {
        EventBus.getDefault().post(new Event.LoadingBar("loading ..."));
        String checkSearch = searchbar.getText().toString();
        int itemCount = mAdapter.getItemCount(TidalSearchResultData.CATEGORY_TRACKS);
        final TidalSearchResultData anchor = mAdapter.getItem(position);
        CloudApi.createInstance(this).callSearch(checkSearch, "TRACKS", itemCount, 20, new TidalSearchListener() {
            @Override
            public void onSuccess(ReplyDataSearchResult dataBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the reply when the tapped row is no longer at its old position.
                        if (position >= mAdapter.getItemCount() || mAdapter.getItem(position) != anchor) return;
                        int index = 1;
                        for (ReplyDataTracks.ItemData itemData : dataBase.getTracks().getItems()) {
                            TidalSearchResultData data = new TidalSearchResultData();
                            data.setTitle(itemData.getTitle());
                            data.setTitle2(itemData.getArtists().get(0).getName());
                            data.setId(String.valueOf(itemData.getId()));
                            data.setType(TidalSearchResultData.CATEGORY_TRACKS);
                            data.setDataBase(dataBase.getTracks());
                            data.setDataTrack(itemData);
                            mAdapter.addItem(position + index, data);
                            index++;
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataSearchResult errorBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorBase.getUserMessage()));
            }

            @Override
            public void onError(String errorMsg) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorMsg));
            }
        });
    }

    /**
     * Same paging as loadMoreAlbums applied to playlists, keyed by uuid with the creator's name as
     * subtitle.
     */
    private void loadMorePlaylists(final View view, final int position) {
        EventBus.getDefault().post(new Event.LoadingBar("loading ..."));
        String checkSearch = searchbar.getText().toString();
        int itemCount = mAdapter.getItemCount(TidalSearchResultData.CATEGORY_PLAYLISTS);
        final TidalSearchResultData anchor = mAdapter.getItem(position);
        CloudApi.createInstance(this).callSearch(checkSearch, "PLAYLISTS", itemCount, 20, new TidalSearchListener() {
            @Override
            public void onSuccess(ReplyDataSearchResult dataBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the reply when the tapped row is no longer at its old position.
                        if (position >= mAdapter.getItemCount() || mAdapter.getItem(position) != anchor) return;
                        int index = 1;
                        for (ReplyDataPlaylists.ItemData itemData : dataBase.getPlaylists().getItems()) {
                            TidalSearchResultData data = new TidalSearchResultData();
                            data.setTitle(itemData.getTitle());
                            data.setTitle2(itemData.getCreator().getName());
                            data.setId(String.valueOf(itemData.getUuid()));
                            data.setType(TidalSearchResultData.CATEGORY_PLAYLISTS);
                            data.setDataBase(dataBase.getPlaylists());
                            data.setDataPlaylist(itemData);
                            mAdapter.addItem(position + index, data);
                            index++;
                        }
                    }
                });
            }

            @Override
            public void onFail(ReplyDataSearchResult errorBase) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorBase.getUserMessage()));
            }

            @Override
            public void onError(String errorMsg) {
                EventBus.getDefault().post(new Event.LoadingBar());
                EventBus.getDefault().post(new Event.Snackbar(view, errorMsg));
            }
        });
    }

    /**
     * Sorts in place by comparing the helper's pinyin form of each sort string, upper-cased, so
     * letter case does not affect the order; the pinyin is recomputed on every comparison.
     */
    private void sortSearchedResult(List<SearchResultData> result) {
        Collections.sort(result, new Comparator<SearchResultData>() {
            @Override
            public int compare(SearchResultData o1, SearchResultData o2) {
                String pinyin1 = ChineseToPinyinHelper.getInstance().getPinyin(o1.getSortedStr()).toUpperCase();
                String pinyin2 = ChineseToPinyinHelper.getInstance().getPinyin(o2.getSortedStr()).toUpperCase();
                return pinyin1.compareTo(pinyin2);
            }
        });
    }

    /**
     * Case-insensitive substring match on song titles. A null or empty query matches nothing, so
     * the list comes back empty; each hit is wrapped with the category label Songs.
     */
    private List<SearchResultData> searchSongs(String query) {
        List<SearchResultData> result = new ArrayList<>();
        for (SongData song : songs) {
            Logger.d("song = " + song);
            if (query == null || query.equals("")) {
                continue;
            }
            if (song.getTitle().toLowerCase().contains(query.toLowerCase())) {
                SearchResultData searchResultData = new SearchResultData();
                searchResultData.setCategory("Songs");
                searchResultData.setSong(song);
                result.add(searchResultData);
            }
        }
        return result;
    }

    /**
     * Same match on album names over the album map's values, labelled Album; a null or empty query
     * returns an empty list.
     */
    private List<SearchResultData> searchAlbum(String query) {
        List<SearchResultData> result = new ArrayList<>();
        for (AlbumData album : albums.values()) {
            if (query == null || query.equals("")) {
                continue;
            }
            if (album.getAlbum().toLowerCase().contains(query.toLowerCase())) {
                SearchResultData searchResultData = new SearchResultData();
                searchResultData.setCategory("Album");
                searchResultData.setAlbum(album);
                result.add(searchResultData);
            }
        }
        return result;
    }

    /**
     * Same match on artist names over the artist map's values, labelled Artist; a null or empty
     * query returns an empty list.
     */
    private List<SearchResultData> searchArtist(String query) {
        List<SearchResultData> result = new ArrayList<>();
        for (ArtistData artist : artistMap.values()) {
            if (query == null || query.equals("")) {
                continue;
            }
            if (artist.getArtist().toLowerCase().contains(query.toLowerCase())) {
                SearchResultData searchResultData = new SearchResultData();
                searchResultData.setCategory("Artist");
                searchResultData.setArtist(artist);
                result.add(searchResultData);
            }
        }
        return result;
    }

    /**
     * One row of the results list. type says which of the four item fields holds the row's data,
     * and the builders above set exactly that one; the cover lookup and click handler read the
     * field that matches type.
     */
    private static class TidalSearchResultData {

        /**
         * These strings double as section keys: rows are grouped, counted and labelled by equals
         * checks against them.
         */
        public static final String CATEGORY_ALBUMS = "Albums";
        public static final String CATEGORY_ARTISTS = "Artists";
        public static final String CATEGORY_PLAYLISTS = "Playlists";
        public static final String CATEGORY_TRACKS = "Tracks";
        public static final String CATEGORY_VIDEOS = "Videos";

        private String title;
        private String title2;
        private String id;
        private String type;
        /**
         * The whole category reply the row came from, shared by every row built from that reply.
         */
        private ReplyDataBase dataBase;

        private ReplyDataAlbums.ItemData dataAlbum;
        private ReplyDataArtists.ItemData dataArtist;
        private ReplyDataTracks.ItemData dataTrack;
        private ReplyDataPlaylists.ItemData dataPlaylist;

        public ReplyDataPlaylists.ItemData getDataPlaylist() {
            return dataPlaylist;
        }

        public void setDataPlaylist(ReplyDataPlaylists.ItemData dataPlaylist) {
            this.dataPlaylist = dataPlaylist;
        }

        public ReplyDataTracks.ItemData getDataTrack() {
            return dataTrack;
        }

        public void setDataTrack(ReplyDataTracks.ItemData dataTrack) {
            this.dataTrack = dataTrack;
        }

        public ReplyDataArtists.ItemData getDataArtist() {
            return dataArtist;
        }

        public void setDataArtist(ReplyDataArtists.ItemData dataArtist) {
            this.dataArtist = dataArtist;
        }

        public ReplyDataAlbums.ItemData getDataAlbum() {
            return dataAlbum;
        }

        public void setDataAlbum(ReplyDataAlbums.ItemData dataAlbum) {
            this.dataAlbum = dataAlbum;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ReplyDataBase getDataBase() {
            return dataBase;
        }

        public void setDataBase(ReplyDataBase dataBase) {
            this.dataBase = dataBase;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Flat list of result rows shown as sections. A row is the first of its section when no
     * earlier row has its type, and the last when no later one does; this only gives one header
     * and one more control per category while rows of a type stay contiguous, as the builders and
     * loaders keep them.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<TidalSearchResultData> mDatas;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
            mDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_tidal, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Each bind scans the whole list twice, once for the section start and once for its
            // end.
            TidalSearchResultData data = mDatas.get(position);

            String coverId = getCoverId(data);
            String coverId2 = TidalUtil.convertCoverId(coverId);
            CoverSize coverSize = getCoverSize(data);
            holder.title.setText(data.getTitle());
            holder.title2.setText(data.getTitle2());
            // The image URL is built from the converted cover id and the size chosen for the row's
            // type; the music_cover drawable shows while loading and when the load fails,
            // including an empty id.
            Glide.with(mContext).load("https://resources.tidal.com/images/" + coverId2 + "/" + coverSize.getWidth() + "x" + coverSize.getHeight() + ".jpg").placeholder(R.drawable.music_cover).error(R.drawable.music_cover).centerCrop().into(holder.icon);

            // For rows [A0, A1, P0] with A meaning albums and P playlists, position 0 is the first
            // Albums index so it shows the localized Albums header, position 1 does not, and
            // position 2 shows the Playlists header.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                holder.groupName.setVisibility(View.VISIBLE);

                String cat = data.getType();
                if (cat.equals(TidalSearchResultData.CATEGORY_ALBUMS)) {
                    cat = mContext.getResources().getString(R.string.skey_37);
                } else if (cat.equals(TidalSearchResultData.CATEGORY_PLAYLISTS)) {
                    cat = mContext.getResources().getString(R.string.skey_39);
                } else if (cat.equals(TidalSearchResultData.CATEGORY_TRACKS)) {
                    cat = mContext.getResources().getString(R.string.skey_54);
                } else if (cat.equals(TidalSearchResultData.CATEGORY_ARTISTS)) {
                    cat = mContext.getResources().getString(R.string.skey_38);
                }else if (cat.equals(TidalSearchResultData.CATEGORY_VIDEOS)) {
                    cat = mContext.getResources().getString(R.string.tidal_search_video_catalog);
                }
                // A type outside the five known ones shows its raw type string as the header.
                holder.groupName.setText(cat);
            } else {
                holder.groupName.setVisibility(View.GONE);
            }


            // Continuing [A0, A1, P0]: A1 is the last album so only it shows the more control for
            // albums, and P0 is both first and last of its section so it shows a header and a more
            // control.
            if (position == getLastPositionForSection(getSectionForPosition(position))) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        }

        private CoverSize getCoverSize(TidalSearchResultData data) {
            // Falls back to the album size for any type not listed below.
            CoverSize coverSize = CoverSize.Album_80x80;
            if (data.getType().equals(TidalSearchResultData.CATEGORY_PLAYLISTS)) {
                coverSize = CoverSize.Playlist_160x107;
                coverSize = CoverSize.Playlist_320x214;
            } else if (data.getType().equals(TidalSearchResultData.CATEGORY_ALBUMS)) {
                coverSize = CoverSize.Album_80x80;
            } else if (data.getType().equals(TidalSearchResultData.CATEGORY_ARTISTS)) {
                coverSize = CoverSize.Artist_320x214;
            } else if (data.getType().equals(TidalSearchResultData.CATEGORY_TRACKS)) {
                coverSize = CoverSize.Album_80x80;
            }
            return coverSize;
        }

        /**
         * Reads the image id from whichever item field matches the row type; tracks use their
         * album's cover. A null id, or an unknown type, yields an empty string.
         */
        private String getCoverId(TidalSearchResultData data) {
            String coverId = "";
            if (data.getType().equals(TidalSearchResultData.CATEGORY_PLAYLISTS)) {
                coverId = data.getDataPlaylist().getImage();
            } else if (data.getType().equals(TidalSearchResultData.CATEGORY_ALBUMS)) {
                coverId = data.getDataAlbum().getCover();
            } else if (data.getType().equals(TidalSearchResultData.CATEGORY_ARTISTS)) {
                coverId = data.getDataArtist().getPicture();
            } else if (data.getType().equals(TidalSearchResultData.CATEGORY_TRACKS)) {
                coverId = data.getDataTrack().getAlbum().getCover();
            }
            if (coverId == null) coverId = "";
            return coverId;
        }

        /**
         * Returns the index of the first row with that type, or -1 when none has it.
         */
        public int getPositionForSection(String section) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getType().equals(section)) {
                    return i;
                }
            }
            return -1;
        }

        public String getSectionForPosition(int position) {
            return mDatas.get(position).getType();
        }


        /**
         * Walks the whole list and keeps the latest matching index, giving the last row of that
         * type, or -1 when none matches; both branches do the same check.
         */
        public int getLastPositionForSection(String section) {
            int findIndex = -1;
            for (int i = 0; i < mDatas.size(); i++) {
                if (findIndex < 0) {
                    if (mDatas.get(i).getType().equals(section)) {
                        findIndex = i;
                    }
                } else {
                    if (mDatas.get(i).getType().equals(section)) {
                        findIndex = i;
                    }
                }
            }
            return findIndex;
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * Counts rows of one category; the load-more methods use this as the paging offset.
         */
        public int getItemCount(String category) {
            int index = 0;
            for (TidalSearchResultData s : mDatas) {
                if (s.getType().equals(category)) {
                    index++;
                }
            }
            return index;
        }

        /**
         * item click event
         */
        private OnItemClickListener clickListener;

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }


        /**
         * Inserts at a given index and rebinds everything, so headers and more controls are
         * recomputed for rows whose section boundaries moved.
         */
        public void addItem(int position, TidalSearchResultData data) {
            mDatas.add(position, data);
            notifyDataSetChanged();
        }

        public void addItem(TidalSearchResultData data) {
            mDatas.add(data);
            notifyDataSetChanged();
        }


        public List<TidalSearchResultData> getDatas() {
            return mDatas;
        }

        public void setDatas(List<TidalSearchResultData> datas) {
            // Replaces the list reference without notifying the view; a caller must trigger a
            // refresh itself.
            mDatas = datas;
        }

        public TidalSearchResultData getItem(int position) {
            return mDatas.get(position);
        }


        public void clearAllData() {
            mDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the current positions.
            return position;
        }


        /**
         * Both the whole row and its more control report to one click handler, passing the clicked
         * view so the activity can tell them apart by id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView groupName;
            public final TextView title;
            public final TextView title2;
            private final ImageView icon;
            private final LinearLayout more;


            public ViewHolder(View view) {
                super(view);
                groupName = view.findViewById(R.id.groupName);
                title = view.findViewById(R.id.title);
                title2 = view.findViewById(R.id.title2);
                icon = view.findViewById(R.id.icon);
                more = view.findViewById(R.id.moreWrapper);

                more.setOnClickListener(this);
                view.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is set or the holder has no adapter
                // position, which happens while the list is being changed.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Recent-keyword list; rows are plain strings in newest-first order, kept aligned with the
     * activity's recentSearchKeyworks.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        private List<String> mDatas;
        private Context mContext;

        public MyAdapter2(Context context) {
            mContext = context;
            mDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_search_keywork_tidal, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            String data = mDatas.get(position);


            holder.title.setText(data);
            // Keyword text is forced to white on every bind.
            holder.title.setTextColor(Color.WHITE);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }


        /**
         * item click event
         */
        private MyAdapter.OnItemClickListener clickListener;

        /**
         * Takes MyAdapter's listener type, so both lists share one callback shape of view and
         * position.
         */
        public void setClickListener(MyAdapter.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }


        public void addItem(String data) {
            mDatas.add(data);
            notifyDataSetChanged();
        }

        /**
         * Removes by index and rebinds all rows; callers must remove the same index from
         * recentSearchKeyworks.
         */
        public void removeItem(int position) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Inserts at the top, matching the add(0, ...) done on recentSearchKeyworks.
         */
        public void addItemFromHead(String data) {
            mDatas.add(0, data);
            notifyDataSetChanged();
        }


        public List<String> getDatas() {
            return mDatas;
        }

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

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * The row and its delete icon share one click handler; the activity checks for iconDel to
         * tell a delete from a pick.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            private final ImageView iconDel;

            public ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                iconDel = view.findViewById(R.id.iconDel);
                iconDel.setOnClickListener(this);
                view.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // Same guard as in MyAdapter: no listener or no adapter position means the click
                // is dropped.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }
    }
}
