/*
 * Presents every song in MyApp.musicList as a checkable, title-sorted list for
 * PlaylistAddEditActivity. The constructor sorts the shared list in place, counts albums for the
 * subtitle, hands the list to the SongsListView2 with checkboxes shown, and wires the buttons.
 * Ticking a checkbox records the choice on the song object. Finish dismisses the dialog and then
 * calls the activity's finishAddSongDialog, while Back only dismisses it.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.PlaylistAddEditActivity;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.SongsListView;
import com.valtedor.hifiman.custom_view.SongsListView2;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SongsAllDialog extends Dialog {
    @BindView(R.id.songsListView)
    SongsListView2 songsListView;
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.navbar)
    LinearLayout navbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;

    private final PlaylistAddEditActivity activity;

    public SongsAllDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_songs_all);
        ButterKnife.bind(this);

        // The context must be a PlaylistAddEditActivity. Any other Context throws
        // ClassCastException here, during construction.
        activity = (PlaylistAddEditActivity) context;
        List<SongData> allSongs = MyApp.musicList;
        // allSongs is the same list object as MyApp.musicList, so this sort reorders the
        // application-wide list rather than a copy.
        sortSongs(allSongs);

        Map<?, ?> albumGroup = SongUtil.countAlbumInfo(allSongs);

        pageTitles.setTitleText(activity.getResources().getString(R.string.skey_36));
        // The subtitle reads album count, a label, song count, then another label. For example, 3
        // keys in albumGroup and 40 songs give 3, the skey_37 text, 40, then the skey_36 text.
        pageTitles.setTitle2Text(albumGroup.keySet().size()+" "+activity.getResources().getString(R.string.skey_37)+" " +
                                allSongs.size()+" "+activity.getResources().getString(R.string.skey_36));

        SongsListView.MyAdapter.OnItemClickListener onItemClickListener = new SongsListView.MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                List<SongData> songDatas = songsListView.getmAdapter().getmSongDatas();
                SongData songData = songsListView.getmAdapter().getSong(position);
                // Only clicks on the checkbox change state; other view ids fall through. The box's
                // new checked value is copied onto the song at that position.
                switch(view.getId()){
                    case R.id.checkbox:
                        songData.setIsChecked(((CheckBox) view).isChecked());
                        break;
                }
            }
        };

        songsListView.setItemClickListener(onItemClickListener);
        songsListView.setShowCheckbox(true);
        songsListView.updateSongs(allSongs);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finishAddSongDialog();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Refreshes the adapter each time the dialog appears, so the rows redraw from the songs'
        // current checked flags.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                songsListView.getmAdapter().notifyDataSetChanged();
            }
        });
    }

    private void sortSongs(List<SongData> songs) {
        Collections.sort(songs, new Comparator<SongData>() {
            @Override
            public int compare(SongData o1, SongData o2) {
                // Orders songs by the upper-cased getPinyin result of each title, so letter case
                // in that result does not affect the order.
                return ChineseToPinyinHelper.getInstance().getPinyin(o1.getTitle()).toUpperCase().compareTo(
                        ChineseToPinyinHelper.getInstance().getPinyin(o2.getTitle()).toUpperCase());
            }
        });
    }
}
