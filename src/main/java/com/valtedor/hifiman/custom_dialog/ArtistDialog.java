/*
 * Lists the artists found in MyApp.musicList for PlaylistAddEditActivity. The constructor sorts
 * the shared song list by title and groups the songs into albums with SongUtil.countAlbum. It then
 * groups those albums into artists with SongUtil.countArtist, sorts the artists by pinyin and
 * shows them. Tapping an artist stores it in activity.artist and opens ArtistAblumDialog, whose
 * dismissal also dismisses this page unless its back button removed that link. Finish closes the
 * page and calls finishAddSongDialog, while back only closes it.
 */
package com.valtedor.hifiman.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.PlaylistAddEditActivity;
import com.valtedor.hifiman.custom_view.ArtistListView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ArtistDialog extends Dialog {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.navbar)
    LinearLayout navbar;
    @BindView(R.id.artistListView)
    ArtistListView artistListView;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    /**
     * The activity that receives the chosen artist for ArtistAblumDialog.
     */
    private final PlaylistAddEditActivity activity;


    public ArtistDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_artist);
        ButterKnife.bind(this);

        // Throws ClassCastException if the dialog is built from any other context.
        activity = (PlaylistAddEditActivity) context;
        List<SongData> songList = MyApp.musicList;
        // Sorts the shared list in place before grouping, so any later reader of MyApp.musicList
        // sees title order.
        sortSongs(songList);

        Map<String, AlbumData> albumMap = SongUtil.countAlbum(songList);
        // Artists are built from the album values rather than from the songs directly.
        Map<String, ArtistData> artistMap = SongUtil.countArtist(albumMap.values());

        List<ArtistData> artistList = new ArrayList<>(artistMap.values());
        sortArtist(artistList);

        artistListView.updateArtists(artistList);

        pageTitles.setTitleText(activity.getResources().getString(R.string.skey_38));
        // The subtitle gives artist and album totals, but no song count. For example, 5 artists
        // and 12 albums give "5 <skey_38> 12 <skey_37> " with a trailing space.
        pageTitles.setTitle2Text(artistMap.keySet().size() + " " + activity.getResources().getString(R.string.skey_38) + " " + albumMap.keySet().size() + " "+activity.getResources().getString(R.string.skey_37)+" ");

        ArtistListView.MyAdapter.OnItemClickListener listener = new ArtistListView.MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Must be set before ArtistAblumDialog is built, because that constructor reads
                // activity.artist.
                activity.artist = (ArtistData) artistListView.getmAdapter().getMusicDatas().get(position);
                ArtistAblumDialog dialog = new ArtistAblumDialog(activity);
                // Closes this list when the album page is dismissed, including when a finish on
                // the songs page closes the album page.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ArtistDialog.this.dismiss();
                    }
                });

                // Empty. A cancel still dismisses, so the listener above runs anyway.
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                dialog.show();
            }
        };

        artistListView.setItemClickListener(listener);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this page before telling the activity the add-song flow is finished.
                ArtistDialog.this.dismiss();
                activity.finishAddSongDialog();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArtistDialog.this.dismiss();
            }
        });
    }

    /**
     * Orders artists in place by the upper-cased pinyin of the artist name, so Latin spellings
     * compare without regard to case. For example, "beta" sorts after "Alpha".
     */
    private void sortArtist(List<ArtistData> list) {
        Collections.sort(list, new Comparator<ArtistData>() {
            @Override
            public int compare(ArtistData AlbumData1, ArtistData AlbumData2) {
                return ChineseToPinyinHelper.getInstance().getPinyin(AlbumData1.getArtist()).toUpperCase().compareTo(
                        ChineseToPinyinHelper.getInstance().getPinyin(AlbumData2.getArtist()).toUpperCase());

            }
        });
    }

    /**
     * Applies the same pinyin ordering, in place, to song titles.
     */
    private void sortSongs(List<SongData> list) {
        Collections.sort(list, new Comparator<SongData>() {
            @Override
            public int compare(SongData AlbumData1, SongData AlbumData2) {
                return ChineseToPinyinHelper.getInstance().getPinyin(AlbumData1.getTitle()).toUpperCase().compareTo(
                        ChineseToPinyinHelper.getInstance().getPinyin(AlbumData2.getTitle()).toUpperCase());

            }
        });
    }

}
