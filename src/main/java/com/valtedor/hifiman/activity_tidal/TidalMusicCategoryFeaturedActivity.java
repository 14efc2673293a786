/*
 * Shows a featured-content menu for the Tidal section. Twelve tiles, grouped as playlists, albums
 * and tracks, each open TidalMusicPickActivity with an action for the content type and a "kind"
 * extra for the list. Before navigating, each tile appends its label to the CategoryChains
 * breadcrumb, and onStart shows that chain joined by "/" under the page title. onCreate sets the
 * layout, then lets ButterKnife fill the view fields, and only after that attaches listeners. A
 * mini player is shown while Tidal playback is active; it is set up again on each resume and
 * released on pause and stop, and the remote-control hooks forward to it.
 */
package com.valtedor.hifiman.activity_tidal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.custom_view.MiniPlayerViewTidal;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.util.CategoryChains;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.SongUtil;

import java.util.List;

public class TidalMusicCategoryFeaturedActivity extends BaseActivity {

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
    @BindView(R.id.groupName)
    TextView groupName;
    @BindView(R.id.groupName2)
    TextView groupName2;
    @BindView(R.id.groupName3)
    TextView groupName3;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    /**
     * Hidden unless the Tidal player has songs and is playing, and it receives every
     * remote-control command handled below.
     */
    @BindView(R.id.miniPlayerView)
    MiniPlayerViewTidal miniPlayerView;
    /**
     * The twelve tiles from here on are tap targets whose listeners are set in initListener; each
     * one maps to one action plus one kind value.
     */
    @BindView(R.id.featuredPlaylistsNew)
    LinearLayout featuredPlaylistsNew;
    @BindView(R.id.featuredPlaylistsRecommended)
    LinearLayout featuredPlaylistsRecommended;
    @BindView(R.id.featuredPlaylistsLocal)
    LinearLayout featuredPlaylistsLocal;
    @BindView(R.id.featuredPlaylistsExclusive)
    LinearLayout featuredPlaylistsExclusive;
    @BindView(R.id.featuredAlbumNew)
    LinearLayout featuredAlbumNew;
    @BindView(R.id.featuredAlbumRecommended)
    LinearLayout featuredAlbumRecommended;
    @BindView(R.id.featuredAlbumTop20)
    LinearLayout featuredAlbumTop20;
    @BindView(R.id.featuredAlbumLocal)
    LinearLayout featuredAlbumLocal;
    @BindView(R.id.featuredTracksNew)
    LinearLayout featuredTracksNew;
    @BindView(R.id.featuredTracksRecommended)
    LinearLayout featuredTracksRecommended;
    @BindView(R.id.featuredTracksTop20)
    LinearLayout featuredTracksTop20;
    @BindView(R.id.featuredTracksLocal)
    LinearLayout featuredTracksLocal;

    /**
     * Remote-control play command, passed to the mini player, which is given the Tidal MusicPlay
     * in onResume.
     */
    @Override
    protected void AVRCP_Play() {
        this.miniPlayerView.PlaySong();
    }

    @Override
    protected void ACRVP_Pause() {
        this.miniPlayerView.PauseSong();
    }

    /**
     * The ACRVP_Forware hook calls BackwardSong, and ACRVP_Next below calls ForwardSong.
     */
    @Override
    protected void ACRVP_Forware() {
        this.miniPlayerView.BackwardSong();
    }

    @Override
    protected void ACRVP_Next() {
        this.miniPlayerView.ForwardSong();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_category_featured_tidal);
        // Must follow setContentView, because binding looks the views up in the inflated layout
        // and fails on any missing id.
        ButterKnife.bind(this);
        initView();
        // Runs after bind because every listener is set on a bound field, which would still be
        // null before it.
        initListener();
    }

    private void initListener() {
        // The left toolbar button goes to the category list and the right one opens search; both
        // navigate by class with no extras and leave the breadcrumb unchanged.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TidalMusicCategoryFeaturedActivity.this.goPage(TidalMusicCategoryActivity.class);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TidalMusicCategoryFeaturedActivity.this.goPage(TidalSearchActivity.class);
            }
        });
        // Every tile follows the same steps: append the tile's label to the breadcrumb, build an
        // explicit intent to TidalMusicPickActivity, then tag it with an action for the content
        // type and a "kind" extra for the list. Example: the album Top 20 tile adds the
        // tidal_featured_top20 label, then sends action com.valtedor.hifiman.music.album with kind
        // "top".
        featuredPlaylistsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breadcrumb entry is added before goPage runs, so it is already in the chain
                // when the target screen starts.
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_new));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.playlist");
                intent.putExtra("kind", "new");
                goPage(intent);
            }
        });
        featuredPlaylistsRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_recommended));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.playlist");
                intent.putExtra("kind", "recommended");
                goPage(intent);
            }
        });
        featuredPlaylistsLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_local));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.playlist");
                intent.putExtra("kind", "local");
                goPage(intent);
            }
        });
        // Exclusive exists only for playlists; albums and tracks have a Top 20 tile in this slot
        // instead.
        featuredPlaylistsExclusive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_exclusive));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.playlist");
                intent.putExtra("kind", "exclusive");
                goPage(intent);
            }
        });
        // Album tiles reuse the playlist labels and kind values, so the album action is the only
        // thing that separates them from playlist tiles with the same kind.
        featuredAlbumNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_new));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.album");
                intent.putExtra("kind", "new");
                goPage(intent);
            }
        });
        featuredAlbumRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_recommended));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.album");
                intent.putExtra("kind", "recommended");
                goPage(intent);
            }
        });
        featuredAlbumTop20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_top20));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.album");
                // Top 20 tiles send kind "top", not "top20", even though their label comes from
                // tidal_featured_top20.
                intent.putExtra("kind", "top");
                goPage(intent);
            }
        });
        featuredAlbumLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_local));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.album");
                intent.putExtra("kind", "local");
                goPage(intent);
            }
        });
        // Track tiles mirror the album set, using the song action with the same kind values.
        featuredTracksNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_new));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.song");
                intent.putExtra("kind", "new");
                goPage(intent);
            }
        });
        featuredTracksRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_recommended));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.song");
                intent.putExtra("kind", "recommended");
                goPage(intent);
            }
        });
        featuredTracksTop20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_top20));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.song");
                intent.putExtra("kind", "top");
                goPage(intent);
            }
        });
        featuredTracksLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChains.getInstance(TidalMusicCategoryFeaturedActivity.this.activity).add(getString(R.string.tidal_featured_local));
                Intent intent = new Intent(TidalMusicCategoryFeaturedActivity.this, TidalMusicPickActivity.class);
                intent.setAction("com.valtedor.hifiman.music.song");
                intent.putExtra("kind", "local");
                goPage(intent);
            }
        });
    }

    private void initView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start, not once in onCreate, and title2 is rebuilt each time
        // so it reflects entries added to the chain while another screen was in front.
        title.setText(getResources().getString(R.string.skey_45));
        CategoryChains categoryChains = CategoryChains.getInstance(this);
        title2.setText(categoryChains.toStringWith("/"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initInfoField();
        // Hidden first, so the player appears only when the check below passes; having songs is
        // not enough, playback must also be active.
        miniPlayerView.setVisibility(View.GONE);
        if (MusicPlay.getInstanceTidal(this).hasSongs() && MusicPlay.getInstanceTidal(this).isPlaying()) {
            miniPlayerView.setVisibility(View.VISIBLE);
            // The player is handed the Tidal MusicPlay and its duration timer is started on each
            // resume, which pairs with the release calls in onPause and onStop.
            miniPlayerView.setMusicPlay(MusicPlay.getInstanceTidal(this));
            miniPlayerView.initCurrDurationTimer();
        } else {
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the mini player as soon as the screen leaves the foreground; onStop calls
        // release again afterwards, so both calls run when the screen goes to the background.
        miniPlayerView.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        miniPlayerView.release();
    }

    private void initInfoField() {
    }

    void updateInfoField(List<SongData> songDataList) {
        SongUtil.countArtist(SongUtil.countAlbum(songDataList).values());
        DbManager.getPlaylistDataDao().loadAll();
    }
}
