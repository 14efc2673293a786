/*
 * Lists the albums found in MyApp.musicList as a full-screen page for PlaylistAddEditActivity. The
 * constructor sorts the song list, groups it into albums with SongUtil.countAlbum, sorts the
 * albums by pinyin and hands them to albumListView. Tapping an album stores it in activity.album
 * and opens AlbumSongsDialog, whose constructor reads that field. When that songs page is
 * dismissed, this page is dismissed as well. The finish button closes this page and then calls
 * activity.finishAddSongDialog, while back only closes it.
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
import com.valtedor.hifiman.custom_view.AlbumListView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AlbumDialog extends Dialog {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.navbar)
    LinearLayout navbar;
    @BindView(R.id.albumListView)
    AlbumListView albumListView;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    /**
     * The context cast to the owning activity. Its album field carries the chosen album to
     * AlbumSongsDialog.
     */
    private final PlaylistAddEditActivity activity;


    public AlbumDialog(@NonNull Context context) {
        super(context,android.R.style.Theme_Light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The feature request must come before setContentView, because Android throws if content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_album);
        // Fills the @BindView fields from the layout that was just set. They stay null until this
        // runs, so no view can be used before this line.
        ButterKnife.bind(this);

        // Throws ClassCastException if the dialog is created from any other kind of context.
        activity = (PlaylistAddEditActivity) context;
        List<SongData> songList = MyApp.musicList;
        // Sorts the shared MyApp.musicList in place. Any other code that reads that list will also
        // see the new title order.
        sortSongs(songList);

        // Groups songs into one AlbumData per String key. The number of keys becomes the album
        // total in the subtitle.
        Map<String, AlbumData> albumMap = SongUtil.countAlbum(songList);
        List<AlbumData> albumList = new ArrayList<>(albumMap.values());
        sortAlbums(albumList);
        albumListView.updateAlbums(albumList);

        pageTitles.setTitleText(activity.getResources().getString(R.string.skey_37));
        // The subtitle reads as album count, album label, song count, song label. For example, 12
        // albums and 140 songs give "12 <skey_37> 140 <skey_36>".
        pageTitles.setTitle2Text(albumMap.keySet().size() + " "+activity.getResources().getString(R.string.skey_37) + " " + songList.size() + " "+activity.getResources().getString(R.string.skey_36));

        AlbumListView.MyAdapter.OnItemClickListener listener = new AlbumListView.MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Must be set before AlbumSongsDialog is constructed, because its constructor
                // reads activity.album.
                activity.album = (AlbumData) albumListView.getmAdapter().getMusicDatas().get(position);
                AlbumSongsDialog dialog = new AlbumSongsDialog(activity);
                // Closes this list when the songs page is dismissed, so a finish there closes both
                // pages. The songs page's back button removes this listener first, which keeps the
                // list open.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                            dismiss();
                    }
                });

                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Only logs. Dialog.cancel also dismisses, so the dismiss listener above
                        // still runs on a cancel.
                        Logger.d("dialog = " + dialogInterface);
                    }
                });
                dialog.show();
            }
        };

        albumListView.setItemClickListener(listener);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this page first, then tells the activity the add-song flow is done.
                AlbumDialog.this.dismiss();
                activity.finishAddSongDialog();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumDialog.this.dismiss();
            }
        });
    }

    /**
     * Orders albums in place by the upper-cased pinyin of their names, converting both names again
     * on each comparison. For example, "abc" and "Abd" compare as "ABC" < "ABD".
     */
    private void sortAlbums(List<AlbumData> list) {
        Collections.sort(list, new Comparator<AlbumData>() {
            @Override
            public int compare(AlbumData AlbumData1, AlbumData AlbumData2) {
                return ChineseToPinyinHelper.getInstance().getPinyin(AlbumData1.getAlbum()).toUpperCase().compareTo(
                        ChineseToPinyinHelper.getInstance().getPinyin(AlbumData2.getAlbum()).toUpperCase());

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
