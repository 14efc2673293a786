/*
 * Shows a grid of Tidal genres and opens a genre list page when one is tapped. onCreate binds the
 * views, installs the grid adapter and wires the toolbar buttons. Each onStart empties the adapter
 * and asks CloudApi for the genres again, adding the results on the UI thread. A tapped genre is
 * handed to the next page as a sticky EventBus event. onResume shows and binds the mini player
 * only when the Tidal play queue has songs, onPause releases it, and the AVRCP_ and ACRVP_
 * overrides pass play, pause and track skips to it.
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

public class TidalMusicCategoryGenreActivity extends BaseActivity {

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
        ButterKnife.bind(this);
        // The adapter must exist before the grid and the click listener use it. The listener reads
        // items back by position, so grid positions and the adapter's list indices must stay in
        // step.
        myGridAdapter = new MyGridAdapter(TidalMusicCategoryGenreActivity.this);
        genresGridView.setAdapter(myGridAdapter);
        genresGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goPage(TidalMusicCategoryGenresListActivity.class);
                ReplyDataGenresMoods.GenresMoodsData genre = myGridAdapter.getItem(position);
                // postSticky keeps this genre in EventBus as the latest GenresMoodsData, so a
                // subscriber that registers after goPage has started the next page still receives
                // it. A plain post would be lost if no subscriber were registered yet.
                EventBus.getDefault().postSticky(genre);
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TidalMusicCategoryGenreActivity.this.onBackPressed();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPage(TidalSearchActivity.class);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        title.setText(getResources().getString(R.string.skey_48));
        CategoryChains categoryChains = CategoryChains.getInstance(this);

        // The subtitle is rebuilt on every start, so it picks up the current category path each
        // time the page comes back.
        title2.setText(categoryChains.toStringWith("/"));
        genresGridView.setNumColumns(GridView.AUTO_FIT);
        // Clearing before the request keeps a restart from appending the new reply to the old
        // genres. clearAllData does not notify by itself, so this explicit notifyDataSetChanged is
        // what empties the visible grid.
        myGridAdapter.clearAllData();
        myGridAdapter.notifyDataSetChanged();
        CloudApi.getInstance(this).callGenres(new TidalGenresMoodsListener() {
            @Override
            public void onSuccess(final List<ReplyDataGenresMoods.GenresMoodsData> datas) {
                // The loop goes through runOnUiThread so the list changes and addData's
                // notifications happen on the main thread, whatever thread calls onSuccess. Each
                // item triggers its own notifyDataSetChanged, so 12 genres give 12 redraw
                // requests.
                runOnUiThread(new Runnable() {

                    public void run() {
                        for (ReplyDataGenresMoods.GenresMoodsData data : datas) {
                            myGridAdapter.addData(data);
                        }
                    }
                });
            }

            // onFail and onError do nothing, so after a failed call the grid stays empty from the
            // clear in onStart.
            @Override
            public void onFail(ReplyDataGenresMoods replyData) {

            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        miniPlayerView.setVisibility(View.GONE);
        // The Tidal MusicPlay instance decides visibility. With queued songs the view is bound to
        // it and its duration timer started; otherwise it stays hidden.
        if (MusicPlay.getInstanceTidal(TidalMusicCategoryGenreActivity.this).hasSongs()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(TidalMusicCategoryGenreActivity.this));
            miniPlayerView.initCurrDurationTimer();
        } else {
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

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onxxxEvent(int xxxxx) {

    }

    private MyGridAdapter myGridAdapter;

    private class MyGridAdapter extends BaseAdapter {
        //Context
        private final Context activityContext;
        /**
         * Backing list in display order. Only addData appends to it and only clearAllData empties
         * it.
         */
        private List<ReplyDataGenresMoods.GenresMoodsData> mDatas;

        public MyGridAdapter(Context activityContext) {
            this.activityContext = activityContext;
            mDatas = new ArrayList<>();
        }

        public void addData(ReplyDataGenresMoods.GenresMoodsData data) {
            mDatas.add(data);
            this.notifyDataSetChanged();
        }

        public void clearAllData() {
            mDatas.clear();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public ReplyDataGenresMoods.GenresMoodsData getItem(final int position) {
            // A position outside 0 to getCount() minus 1 throws IndexOutOfBoundsException from the
            // list.
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell items apart; the click listener relies
            // on the position instead.
            return 0;
        }

        @Override
        public View getView(final int mPosition, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A new row is inflated and its child views are looked up once, then cached in the
            // view's tag. Recycled rows reuse the cached holder and skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(this.activityContext, R.layout.item_grid_genre, null);
                mViewHolder = new ViewHolder();
                mViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }


            // The cover URL is built for a 320 by 320 image. Glide loads it into the row's
            // ImageView and replaces any load still pending on that recycled view.
            String imageUrl = TidalUtil.convertCoverUrl(getItem(mPosition).getImage(), 320, 320);
            Glide.with(activityContext).load(imageUrl).into(mViewHolder.icon);
            mViewHolder.title.setText(getItem(mPosition).getName());

            return convertView;
        }

        /**
         * Holds one row's icon and title views so getView can fill recycled rows without searching
         * them again.
         */
        public final class ViewHolder {
            public ImageView icon;
            public TextView title;


        }


    }
}
