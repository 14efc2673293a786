/*
 * Shows TIDAL mood categories in a grid and opens a list page for the mood the user taps. On each
 * resume it asks CloudApi for the moods and, on success, swaps them into the grid adapter on the
 * UI thread. The tapped item is posted as a sticky EventBus event right after the list page is
 * opened. The title bar shows a fixed page title and the current category chain joined with "/".
 * The mini player at the bottom is shown and started only when the TIDAL MusicPlay instance has
 * songs, and it is released on each pause.
 */
package com.valtedor.hifiman.activity_tidal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalGenresMoodsListener;
import com.valtedor.tidalcloudapi.data.ReplyDataGenresMoods;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalMusicCategoryMoodsActivity extends BaseActivity {
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.pageTitles)
    LinearLayout pageTitles;
    @BindView(R.id.genresGridView)
    GridView genresGridView;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;

    /**
     * Owns the grid's mood list. It is filled from onResume's callback and read by position in the
     * item click handler.
     */
    private MyGridAdapter myGridAdapter;

    /**
     * Each of these overridden hooks hands its command straight to the mini player.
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
        setContentView(R.layout.activity_music_category_genre_tidal);
        // Binding must follow setContentView, because the generated binding looks up every view in
        // the inflated layout and fails if one is missing.
        ButterKnife.bind(this);
        myGridAdapter = new MyGridAdapter(this);
        genresGridView.setAdapter(myGridAdapter);
        genresGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                // The position i indexes the adapter list, so a tap maps to whatever data the last
                // onSuccess loaded.
                goPage(TidalMusicCategoryMoodsListActivity.class);
                ReplyDataGenresMoods.GenresMoodsData gmData = myGridAdapter.getItem(i);
                // Sticky posting keeps the tapped mood as the latest event of its type. A
                // subscriber that registers after this call, such as one in the page started just
                // above, can still receive it.
                EventBus.getDefault().postSticky(gmData);
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goPage(TidalSearchActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Titles are set on every start, so title2 shows the CategoryChains path as it is each
        // time the page becomes visible again.
        title.setText(getResources().getString(R.string.page_title_tidal_moods));
        CategoryChains c = CategoryChains.getInstance(this);
        title2.setText(c.toStringWith("/"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 is GridView.AUTO_FIT, so the grid fits as many columns as its width allows.
        genresGridView.setNumColumns(-1);
        // The request runs on every resume, so returning from the list page reloads the moods. The
        // listener is handled as if it may run off the UI thread, which is why runOnUiThread is
        // used before the adapter is touched.
        CloudApi.getInstance(this).callMoods(new TidalGenresMoodsListener() {
            @Override
            public void onSuccess(final List<ReplyDataGenresMoods.GenresMoodsData> data) {
                TidalMusicCategoryMoodsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // replace the list loaded on an earlier resume
                        myGridAdapter.clearAllData();
                        for (ReplyDataGenresMoods.GenresMoodsData gmData : data) {
                            myGridAdapter.addData(gmData);
                        }
                        // clearAllData does not notify, while addData notifies once per item. This
                        // final call also covers an empty reply, which leaves the grid empty.
                        myGridAdapter.notifyDataSetChanged();
                    }
                });
            }
            @Override
            public void onError(final String message) {

            }
            @Override
            public void onFail(final ReplyDataGenresMoods response) {

            }
        });
        // hasSongs decides between two states: show the player, wired to the shared TIDAL
        // MusicPlay with its duration timer started, or hide it entirely.
        if(MusicPlay.getInstanceTidal(this).hasSongs()){
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        }else{
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    // Every resume starts a new mini player timer, so each pause stops it, as on the other pages.
    @Override
    protected void onPause() {
        super.onPause();
        miniPlayerView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onxxxEvent(int n) {

    }

    /**
     * Keeps the moods in insertion order and builds one tile per entry from item_grid_genre.
     */
    private class MyGridAdapter extends BaseAdapter {
        private final Context activityContext;
        private List<ReplyDataGenresMoods.GenresMoodsData> mDatas = null;

        public MyGridAdapter(final Context c) {
            super();
            activityContext = c;
            mDatas = new ArrayList<>();
        }

        public void addData(final ReplyDataGenresMoods.GenresMoodsData data) {
            mDatas.add(data);
            notifyDataSetChanged();
        }

        public void clearAllData() {
            mDatas.clear();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public ReplyDataGenresMoods.GenresMoodsData getItem(final int position) {
            return mDatas.get(position);
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convertView means no recycled tile is available, so the layout is inflated
            // and its views are cached in a ViewHolder tag. Recycled tiles reuse that holder and
            // skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(activityContext, R.layout.item_grid_genre, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each tile asks for a 320 by 320 cover URL. Glide then loads it into the icon, so a
            // recycled tile gets the image for its new position.
            String cover_url = TidalUtil.convertCoverUrl(getItem(i).getImage(), 320, 320);
            Glide.with(activityContext).load(cover_url).into(holder.icon);
            holder.title.setText(getItem(i).getName());
            return convertView;
        }

        public final class ViewHolder {
            public ImageView icon;
            public TextView title;
        }
    }
}
