/*
 * Runs a local music library search screen: on the search key or Enter it matches the typed
 * keyword against song titles, album names and artist names, and lists the hits grouped under
 * category headers. onResume rebuilds the views, listeners and album/artist indexes from the
 * shared song list on every resume, and also reloads the saved recent keywords into a second list.
 * The recent keywords are kept as a List and mirrored row for row in MyAdapter2, and they are
 * written back in onPause. A TextWatcher switches between the recent-keyword panel and the results
 * panel as the text changes, and tapping a result opens an album, artist or single-song page.
 */
package com.valtedor.hifiman.activity;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.MiniPlayerView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SearchResultData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SPFRecentSearchs;
import com.valtedor.hifiman.util.SongUtil;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends BaseActivity{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerView miniPlayerView;
    @BindView(R.id.searchbar)
    EditText searchbar;
    @BindView(R.id.recent_search)
    TextView recentSearch;
    @BindView(R.id.recent_search_result)
    RecyclerView recentSearchResult;
    @BindView(R.id.recent_search_layout)
    RelativeLayout recentSearchLayout;
    @BindView(R.id.search_result)
    RecyclerView searchResult;
    @BindView(R.id.search_result_layout)
    RelativeLayout searchResultLayout;
    /**
     * Adapters are recreated in initView on every onResume, so rows added to the old ones are
     * discarded rather than duplicated.
     */
    protected MyAdapter mAdapter;
    protected MyAdapter2 mAdapter2;

    private List<SongData> songs;
    private Map<String, AlbumData> albums;
    private List<ArtistData> artistList;
    private Map<String, ArtistData> artistMap;
    /**
     * Kept index-aligned with mAdapter2's rows, so every insert or removal is applied to both at
     * the same position.
     */
    private List<String> recentSearchKeyworks;

    /**
     * Holds the merged hits of the latest search; a HashSet keeps no order, which is why
     * SearchMusic sorts afterwards.
     */
    Set<SearchResultData> result = new HashSet<>();

    @Override
    protected void AVRCP_Play() {
        miniPlayerView.PlaySong();
    }

    @Override
    protected void ACRVP_Pause() {
        miniPlayerView.PauseSong();
    }

    /**
     * The Forware callback is routed to BackwardSong, and ACRVP_Next below to ForwardSong.
     */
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
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Setup is done here rather than in onCreate, so views, listeners, indexes and recent keywords
     * are rebuilt each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initListener();
        pageTitles.setTitleText(getResources().getString(R.string.skey_32));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_33));

        // Albums are derived from the songs and artists from the albums, so all three indexes
        // reflect MyApp.musicList as it is at this resume.
        songs = MyApp.musicList;
        albums = SongUtil.countAlbum(songs);
        artistMap = SongUtil.countArtist(albums.values());
        artistList = new ArrayList<>(artistMap.values());

        // The mini player is shown and its timer started only while the player has songs queued,
        // and hidden otherwise.
        if(MusicPlay.getInstance(this).hasSongs()){
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstance(this));
            miniPlayerView.initCurrDurationTimer();
        }else{
            miniPlayerView.setVisibility(View.GONE);
        }

        // Added in stored order, so adapter position i matches recentSearchKeyworks index i.
        recentSearchKeyworks = SPFRecentSearchs.getInstance(this).getKeyworks();
        for (String key : recentSearchKeyworks){
            mAdapter2.addItem(key);
        }

        // Keeps the keyboard closed on resume even if the search bar holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        miniPlayerView.release();

        // Persists the current recent list, including deletions and reorderings made on this
        // screen.
        SPFRecentSearchs.getInstance(this).updateKeyworks(recentSearchKeyworks);
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    @Override
    protected void onDestroy() {
        miniPlayerView.release();
        super.onDestroy();
    }



    /**
     * Binds both RecyclerViews to vertical lists with fresh, empty adapters; initListener depends
     * on these adapters existing first.
     */
    private void initView() {
        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        searchResult.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(this, false);
        searchResult.setAdapter(mAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recentSearchResult.setLayoutManager(layoutManager2);
        mAdapter2 = new MyAdapter2(this);
        recentSearchResult.setAdapter(mAdapter2);
    }

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    private TextWatcher searchWatcher;
    /**
     * Called on every onResume, so each registration here replaces the previous one instead of
     * adding to it.
     */
    private void initListener() {
        initToolbarListener();
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                SearchResultData data = mAdapter.getItem(position);
                String category = data.getCategory();
                // These category strings must match the ones set by searchSongs, searchAlbum and
                // searchArtist, or a tap does nothing.
                if(category.equals("Album")){
                    MyApp.album = data.getAlbum();
                    goPage(MusicPickActivity.class,"com.valtedor.hifiman.music.album.songs");
                }else if(category.equals("Artist")){
                    MyApp.artist = data.getArtist();
                    goPage(MusicPickActivity.class,"com.valtedor.hifiman.music.artist.album");
                }else if(category.equals("Songs")){
                    List<SongData> list = new ArrayList<>();
                    list.add(data.getSong());
                    MyApp.songs = list;
                    MyApp.curPosSong = 0;
                    goPage(MusicPlayerActivity.class);
                }
            }
        });

        mAdapter2.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // getAdapterPosition returns NO_POSITION when the holder is no longer bound to a
                // known row, e.g. right after a removal, and indexing with it would fail.
                if(position == RecyclerView.NO_POSITION){
                    return;
                }
                // The row and its delete icon share one listener, so the view id decides between
                // removing the keyword and reusing it.
                if(view.getId() == R.id.iconDel){
                    mAdapter2.removeItem(position);
                    recentSearchKeyworks.remove(position);
                }else{
                    String key = mAdapter2.getItem(position);
                    // setText fires the TextWatcher, which clears the old results and shows the
                    // results panel, but no search runs until the search key or Enter.
                    searchbar.setText(key);
                }
            }
        });

        searchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The worker thread only posts to the handler, so after a 100 ms delay the search
                // itself runs on the UI thread while the progress dialog stays visible.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final ProgressDialog dialog = ProgressDialog.show(SearchActivity.this, null,
                            getResources().getString(R.string.public_processing), true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchbar.clearFocus();
                                    searchResult.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);

                                    Log.d("search","onEditorAction");
                                    String key =  searchbar.getText().toString();
                                    // Blank or whitespace-only keys are not searched or saved,
                                    // though the dialog is still dismissed.
                                    if(key != null && key.trim().length() > 0){
                                        SearchMusic(key);

                                        // drop earlier entries matching the keyword, ignoring case
                                        for(int i =0;i<recentSearchKeyworks.size();i++){
                                            if(key.toLowerCase().equals(recentSearchKeyworks.get(i).toLowerCase())){
                                                recentSearchKeyworks.remove(i);
                                                mAdapter2.removeItem(i);
                                            }
                                        }

                                        // The keyword moves to the top: e.g. with ["Jazz","rock"]
                                        // and key "Rock", "rock" is dropped and the list becomes
                                        // ["Rock","Jazz"].
                                        recentSearchKeyworks.add(0,key);
                                        mAdapter2.addItemFromHead(key);
                                    }
                                    dialog.dismiss();
                                }
                            },100);
                        }
                    }).start();

                    // Returning true consumes the search action, so the IME does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });

        searchbar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The hardware Enter path does the same work as the search action, but
                // synchronously and without a progress dialog.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    Log.d("search","onKey");
                    searchbar.clearFocus();
                    searchResult.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchbar.getWindowToken(), 0);

                    String key =  searchbar.getText().toString();
                    if(key != null && key.trim().length() > 0){
                        SearchMusic(key);

                        // drop earlier entries matching the keyword, ignoring case
                        for(int i=0;i<recentSearchKeyworks.size();i++){
                            if(key.toLowerCase().equals(recentSearchKeyworks.get(i).toLowerCase())){
                                Log.e("checkSearch",key + " | " + recentSearchKeyworks.get(i));
                                recentSearchKeyworks.remove(i);
                                mAdapter2.removeItem(i);
                            }
                        }

                        recentSearchKeyworks.add(0,key);
                        mAdapter2.addItemFromHead(key);
                    }

                    return true;
                }
                return false;
            }
        });

        // Removes the watcher from the previous resume first; otherwise every resume would stack
        // another watcher on the same EditText.
        searchbar.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, including the setText from a recent-keyword tap, hides the recent
                // panel and empties both the result set and the adapter before the text changes.
                recentSearchLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                result.clear();
                mAdapter.clearAllData();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty field brings the recent panel back; any non-empty text leaves the
                // results panel up, empty until the next search.
                if(s.toString().equals("")){
                    recentSearchLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        };
        searchbar.addTextChangedListener(searchWatcher);
    }

    /**
     * Songs, albums and artists are merged into one list, sorted together, then appended row by
     * row to the results adapter, emptied first with the earlier results.
     */
    private void SearchMusic(String key) {
        // Both the set and the adapter are cleared again here because this also runs without the
        // watcher, e.g. for an unchanged key.
        result.clear();
        mAdapter.clearAllData();
        List<SearchResultData> r1 = searchSongs(key);
        List<SearchResultData> r2 = searchAlbum(key);
        List<SearchResultData> r3 = searchArtist(key);
        result.addAll(r1);
        result.addAll(r2);
        result.addAll(r3);

        // Copies the unordered set into a list so it can be sorted before the rows are appended in
        // that order.
        List<SearchResultData> resultList = new LinkedList<>();
        resultList.addAll(result);
        sortSearchedResult(resultList);

        for (SearchResultData d: resultList){
            mAdapter.addItem(d);
        }


    }

    /**
     * Sorts by the uppercased pinyin of each item's sort string, so e.g. a pinyin of "bei" sorts
     * before "Zhou", regardless of category.
     */
    private void sortSearchedResult(List<SearchResultData> resultList) {
        Collections.sort(resultList, new Comparator<SearchResultData>() {
            public int compare(final SearchResultData o1, final SearchResultData o2) {
                return ChineseToPinyinHelper.getInstance().getPinyin(o1.getSortedStr()).toUpperCase().compareTo(ChineseToPinyinHelper.getInstance().getPinyin(o2.getSortedStr()).toUpperCase());
            }
        });
    }

    /**
     * Case-insensitive substring match on the title: key "LOVE" matches the title "Lovely Day".
     */
    private List<SearchResultData> searchSongs(String key) {
        List<SearchResultData> res = new ArrayList<>();
        for(SongData s : songs){
            Logger.d("song = "+s);
            // An empty key matches nothing, even though every title contains "".
            if(key != null && !key.equals("")){
                if(s.getTitle().toLowerCase().contains(key.toLowerCase())){
                    SearchResultData d = new SearchResultData();
                    d.setCategory("Songs");
                    d.setSong(s);
                    res.add(d);
                }
            }
        }
        return res;
    }

    /**
     * Same matching rule as searchSongs, applied to album names from the album map built in
     * onResume.
     */
    private List<SearchResultData> searchAlbum(String key) {
        List<SearchResultData> res = new ArrayList<>();
        for(AlbumData a : albums.values()){
            if(key != null && !key.equals("")){
                if(a.getAlbum().toLowerCase().contains(key.toLowerCase())){
                    SearchResultData d = new SearchResultData();
                    d.setCategory("Album");
                    d.setAlbum(a);
                    res.add(d);
                }
            }
        }
        return res;
    }

    /**
     * Same matching rule, applied to artist names from the artist map built in onResume.
     */
    private List<SearchResultData> searchArtist(String key) {
        List<SearchResultData> res = new ArrayList<>();
        for(ArtistData a : artistMap.values()){
            if(key != null && !key.equals("")){
                if(a.getArtist().toLowerCase().contains(key.toLowerCase())){
                    SearchResultData d = new SearchResultData();
                    d.setCategory("Artist");
                    d.setArtist(a);
                    res.add(d);
                }
            }
        }
        return res;
    }

    /**
     * The left icon acts as Back, and the right icon is hidden in initView and given an empty
     * handler.
     */
    private void initToolbarListener() {
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }



    /**
     * Shows the recent-keyword rows; its list is edited only through the methods below, each of
     * which refreshes the whole list.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {

        private Context mContext;
        private List<String> mDatas;

        public MyAdapter2(Context context) {
            this.mContext = context;
            mDatas = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //实例化展示的view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_search_keywork, parent, false);
            //实例化viewholder
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // A row shows only the keyword text; the delete icon needs no binding because clicks
            // are resolved by position.
            String key = mDatas.get(position);

            viewHolder.title.setText(key);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * Takes MyAdapter's listener type, so one callback signature serves both adapters.
         */
        public void setClickListener(MyAdapter.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void addItem(String s) {
            mDatas.add(s);
            notifyDataSetChanged();
        }

        /**
         * Index must be valid for mDatas; callers remove the same index from recentSearchKeyworks
         * to keep both aligned.
         */
        public void removeItem(int idx) {
            mDatas.remove(idx);
            notifyDataSetChanged();
        }

        /**
         * Inserts at position 0 so the newest search shows at the top, matching
         * recentSearchKeyworks.add(0, key).
         */
        public void addItemFromHead(String key) {
            mDatas.add(0,key);
            notifyDataSetChanged();
        }

        public List<String> getDatas() {
            return mDatas;
        }

        public void setDatas(List<String> mDatas) {
            this.mDatas = mDatas;
        }

        private MyAdapter.OnItemClickListener clickListener;

        public interface OnItemClickListener {
            void onClick(View view, int position);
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
         * One listener instance handles both the delete icon and the whole row, passing the
         * clicked view through so the caller can tell them apart by id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            private final ImageView iconDel;

            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                iconDel = (ImageView) view.findViewById(R.id.iconDel);
                iconDel.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view, getAdapterPosition());
                }
            }

        }

    }


    /**
     * Shows the search hits as rows whose text depends on the hit's category, and puts a category
     * header on the first row of each category.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context mContext;
        private boolean showCheckbox;

        private List<SearchResultData> mDatas;

        public MyAdapter(Context context, boolean showCheckbox) {
            this.mContext = context;
            mDatas = new ArrayList<>();
        }

        public boolean isShowCheckbox() {
            return showCheckbox;
        }

        public void setShowCheckbox(boolean showCheckbox) {
            this.showCheckbox = showCheckbox;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            SearchResultData data = mDatas.get(position);
            String category = data.getCategory();

            // Each category fills title and title2 from a different data object; a category
            // outside these three leaves them as the recycled holder had them.
            if(category.equals("Album")){
                AlbumData album = data.getAlbum();
                viewHolder.title.setText(album.getAlbum());
                viewHolder.title2.setText(album.getArtist());
            }else if(category.equals("Artist")){
                ArtistData artist = data.getArtist();
                viewHolder.title.setText(artist.getArtist());
                // E.g. 3 albums and 12 songs give "3 <skey_37>．12 <skey_36>", the labels coming
                // from string resources.
                String str = artist.getAlbumCount() + " " + mContext.getResources().getString(R.string.skey_37) +
                        "．" + artist.getSongCount() + " " + mContext.getResources().getString(R.string.skey_36);
                viewHolder.title2.setText(str);
            }else if (category.equals("Songs")){
                // Called before the fields are read, so the song's special info is set before its
                // format, bits and rate are used.
                SongUtil.setSongSpecialInfo(mContext,data.getSong());

                SongData song = data.getSong();
                viewHolder.title.setText(song.getTitle());

                // Hz become kHz with at most one decimal: 44100 gives "44.1" and 96000 gives "96",
                // e.g. "24bit/96KHz".
                float sampleRate = song.getSampleRate() / 1000.0F;
                DecimalFormat df = new DecimalFormat("#.#");
                String sample = df.format(sampleRate);
                int bitPerSample = song.getBitPerSample();
                String info = song.getMusicformat() + " " + bitPerSample + "bit" + "/" + sample + "KHz";
                viewHolder.title2.setText(info + " " + song.getArtist() + "-" + song.getAlbum());
                // Rates above 44100 Hz, e.g. 48000 or 96000, show blue, and 44100 or lower show
                // gray; color is set on both branches because holders are recycled.
                if(song.getSampleRate()>44100){
                    viewHolder.title2.setTextColor(Color.BLUE);
                }else{
                    viewHolder.title2.setTextColor(Color.GRAY);
                }
            }

            // The header is shown only when this row is the first index holding its category, so
            // with the categories in order [Songs, Album, Songs] rows 0 and 1 get headers and row
            // 2 does not.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                // 如果当前是当前分类中的第一个位置，则将该字段收入item
                viewHolder.groupName.setVisibility(View.VISIBLE);
                viewHolder.groupName.setText(category);
            } else {
                viewHolder.groupName.setVisibility(View.GONE);//要GONE，不能是INVISIBLE，否则出现空位
            }

        }

        /**
         * Linear scan returning the first index whose category equals the argument, or -1 if none
         * does.
         */
        public int getPositionForSection(String fistLetterString) {
            int position = -1;

            for (int i = 0; i < mDatas.size(); i++) {
                String sortStr = mDatas.get(i).getCategory();
                if (sortStr.equals(fistLetterString)){
                    position = i;
                    break;
                }
            }
            return position;
        }

        /**
         * Despite the int-to-String naming, this returns the row's category, which
         * getPositionForSection maps back to that category's first index.
         */
        public String getSectionForPosition(int position) {
            String s = mDatas.get(position).getCategory();
            return s;
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Appends one row and refreshes the whole list, so SearchMusic triggers one full refresh
         * per hit.
         */
        public void addItem(SearchResultData songData) {
            mDatas.add(songData);
            notifyDataSetChanged();
        }

        public List<SearchResultData> getDatas() {
            return mDatas;
        }

        public void setDatas(List<SearchResultData> mDatas) {
            this.mDatas = mDatas;
        }

        private OnItemClickListener clickListener;

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        public SearchResultData getItem(int position) {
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
         * Only the whole row is clickable, and the adapter position is reported to the listener
         * set by the activity.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final TextView groupName;

            public ViewHolder(View view) {
                super(view);
                groupName = (TextView) view.findViewById(R.id.groupName);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view, getAdapterPosition());
                }
            }

        }

    }
}
