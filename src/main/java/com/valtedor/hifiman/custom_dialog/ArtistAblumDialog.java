/*
 * Lists the albums of the artist held in activity.artist, which the opener must set before
 * constructing this page. Tapping an album stores it in activity.album and opens AlbumSongsDialog.
 * When that page is dismissed this one is dismissed too, which in turn fires the dismiss listener
 * the opener set here. Finish closes the page and calls finishAddSongDialog, while back closes
 * only this page.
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
import com.valtedor.hifiman.custom_view.ArtistAlbumListView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArtistAblumDialog extends Dialog {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.navbar)
    LinearLayout navbar;
    @BindView(R.id.artistAlbumListView)
    ArtistAlbumListView artistAlbumListView;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    /**
     * The activity that carries the selected artist in and the selected album out.
     */
    private final PlaylistAddEditActivity activity;


    public ArtistAblumDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_artist_albums);
        ButterKnife.bind(this);

        activity = (PlaylistAddEditActivity) context;
        // Read once in the constructor. The subtitle counts come from this object, not from the
        // music list.
        ArtistData artistData = activity.artist;

        // hidePlayWay is applied before updateArtists fills the rows.
        artistAlbumListView.hidePlayWay();
        artistAlbumListView.updateArtists(artistData);

        pageTitles.setTitleText(activity.getResources().getString(R.string.skey_38));
        // For example, an artist with 3 albums and 25 songs gives the subtitle "3 <skey_37> 25
        // <skey_36>".
        pageTitles.setTitle2Text(artistData.getAlbumCount()+" " + activity.getResources().getString(R.string.skey_37) + " "+ artistData.getSongCount() + " "+activity.getResources().getString(R.string.skey_36));

        ArtistAlbumListView.MyAdapter.OnItemClickListener listener = new ArtistAlbumListView.MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Must be set before the songs page is built, because its constructor reads
                // activity.album.
                activity.album = (AlbumData) artistAlbumListView.getmAdapter().getMusicDatas().get(position);
                AlbumSongsDialog dialog = new AlbumSongsDialog(activity);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Closing the songs page closes this page, and this dismiss fires this
                        // page's own dismiss listener. A finish on the songs page therefore closes
                        // the whole stack.
                        ArtistAblumDialog.this.dismiss();
                    }
                });

                // Empty. Dialog.cancel also dismisses, so the dismiss listener above still runs on
                // a cancel.
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                dialog.show();
            }
        };

        artistAlbumListView.setItemClickListener(listener);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first lets the opener's listener close the artist list, then the
                // activity is told the flow is done.
                ArtistAblumDialog.this.dismiss();
                activity.finishAddSongDialog();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the dismiss listener first keeps ArtistDialog's listener from firing,
                // so that dialog stays open. Checked songs are not cleared here.
                ArtistAblumDialog.this.setOnDismissListener(null);
                ArtistAblumDialog.this.dismiss();
            }
        });
    }

    /**
     * Orders songs in place by the upper-cased pinyin of their titles.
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
