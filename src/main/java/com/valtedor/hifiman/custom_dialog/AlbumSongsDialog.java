/*
 * Shows the songs of the album held in activity.album, with check boxes, so the user can pick
 * songs for a playlist. The opener must set activity.album before constructing this page. Ticking
 * a box copies its state into the matching SongData. Finish closes the page, which through the
 * opener's dismiss listener closes the opener too, and then calls finishAddSongDialog. Back closes
 * only this page and asks the activity to clear checked songs.
 */
package com.valtedor.hifiman.custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.PlaylistAddEditActivity;
import com.valtedor.hifiman.custom_view.AlbumSongsListView;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AlbumSongsDialog extends Dialog {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.navbar)
    LinearLayout navbar;
    @BindView(R.id.albumSongsListView)
    AlbumSongsListView albumSongsListView;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    /**
     * The same activity on which the opener stored the selected album.
     */
    private final PlaylistAddEditActivity activity;

    public AlbumSongsDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_album_songs);
        ButterKnife.bind(this);

        activity = (PlaylistAddEditActivity) context;
        List<SongData> songList = MyApp.musicList;
        // Built only to count albums for the subtitle. The song list is not re-sorted on this
        // page.
        Map<String, AlbumData> albumMap = SongUtil.countAlbum(songList);
        // Read once here, so a later change to activity.album does not refresh this list.
        AlbumData album1 = activity.album;

        // Check boxes are switched on and hidePlayWay applied before updateAlbums fills the rows.
        albumSongsListView.setShowCheckbox(true);
        albumSongsListView.hidePlayWay();
        albumSongsListView.updateAlbums(album1);

        pageTitles.setTitleText(activity.getResources().getString(R.string.skey_37));
        // The counts cover the whole music list, not just the shown album, so the subtitle matches
        // the album list page.
        pageTitles.setTitle2Text(albumMap.keySet().size() +" "+ activity.getResources().getString(R.string.skey_37) + " " + songList.size() + " "+activity.getResources().getString(R.string.skey_36));

        AlbumSongsListView.MyAdapter.OnItemClickListener listener = new AlbumSongsListView.MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                SongData song = (SongData) albumSongsListView.getmAdapter().getmMusicDatas().get(position);
                // Clicks outside the check box are ignored. For the box, its current state is
                // copied to the song, so two taps leave the song unchecked again.
                if (view.getId()==R.id.checkbox){
                    song.setIsChecked(((CheckBox) view).isChecked());
                }

            }
        };

        albumSongsListView.setItemClickListener(listener);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs the opener's dismiss listener, so the opener closes before
                // finishAddSongDialog is called.
                AlbumSongsDialog.this.dismiss();
                activity.finishAddSongDialog();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The opener's dismiss listener is cleared first, so the opener stays open.
                // clearSongsChecked then drops selections made here.
                AlbumSongsDialog.this.setOnDismissListener(null);
                AlbumSongsDialog.this.dismiss();
                activity.clearSongsChecked();
            }
        });
    }

    /**
     * Sorts a song list in place by the upper-cased pinyin of each title.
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
