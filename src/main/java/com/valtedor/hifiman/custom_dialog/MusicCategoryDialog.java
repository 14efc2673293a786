/*
 * Full-screen, title-less dialog that shows four MusicPickPanel rows for the
 * PlaylistAddEditActivity that creates it, and sends taps on those rows to dialogs the activity
 * holds. The constructor loads the layout, binds views, wires listeners, sets titles with blank
 * info, and then fills the info lines from the shared MyApp.musicList through updateInfoField. The
 * finish and back buttons both dismiss the dialog. Back also clears the checked flag on every song
 * in that shared list.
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
import com.valtedor.hifiman.custom_view.MusicPickPanel;
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.List;
import java.util.Map;

public class MusicCategoryDialog extends Dialog {
    @BindView(R.id.music_pick_panel_playlist)  MusicPickPanel musicPickPanelPlaylist;
    @BindView(R.id.music_pick_panel_album)  MusicPickPanel musicPickPanelAlbum;
    @BindView(R.id.music_pick_panel_artist)  MusicPickPanel musicPickPanelArtist;
    @BindView(R.id.music_pick_panel_songs)  MusicPickPanel musicPickPanelSongs;
    @BindView(R.id.back)  Button back;
    @BindView(R.id.btnFinish)  Button btnFinish;
    @BindView(R.id.navbar)  LinearLayout navbar;

    /**
     * Taken by casting the constructor's context, so creating the dialog from any other context
     * type throws ClassCastException. It supplies string resources, the dialog list and the finish
     * callback.
     */
    private final PlaylistAddEditActivity activity;

    public MusicCategoryDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_music_category);
        // The @BindView fields stay null until this call, so it must follow setContentView and
        // come before any step below that touches a panel or button.
        ButterKnife.bind(this);

        activity = (PlaylistAddEditActivity) context;

        initListener();
        // The activity field must be assigned before this call, because initInfoField reads
        // strings through it straight away.
        initInfoField();

        musicPickPanelPlaylist.setLeftImg(R.drawable.hifiman_database_playlist);
        musicPickPanelAlbum.setLeftImg(R.drawable.hifiman_database_album);
        musicPickPanelArtist.setLeftImg(R.drawable.hifiman_database_artist);
        musicPickPanelSongs.setLeftImg(R.drawable.hifiman_database_song);

        // Replaces the blank info with counts; the song line is simply the size of
        // MyApp.musicList.
        updateInfoField(MyApp.musicList);
    }

    /**
     * These listeners read activity.getDialogs() only when clicked, so at that moment the list
     * must hold Dialog instances at indices 1, 2 and 3; otherwise the get or the cast throws.
     */
    private void initListener () {
        musicPickPanelPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        musicPickPanelAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) activity.getDialogs().get(2)).show();
            }
        });

        musicPickPanelArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) activity.getDialogs().get(3)).show();
            }
        });

        musicPickPanelSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) activity.getDialogs().get(1);
                // A Dialog keeps one dismiss listener, so this replaces any dismiss listener set
                // earlier on that shared dialog each time the songs panel is tapped.
                dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        });

                btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike back, this leaves the isChecked flags in MyApp.musicList as they
                        // are before handing control to the activity.
                        MusicCategoryDialog.this.dismiss();
                        activity.finishAddSongDialog();
                    }
                });

                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicCategoryDialog.this.dismiss();
                        // Resets every song in the shared list, so no song stays checked after
                        // leaving by back.
                        for (SongData s: MyApp.musicList) {
                            s.setIsChecked(false);
                        }

                    }
                });
    }

    private void initInfoField() {
        // The playlist panel is hidden, but it still receives a title and a count like the visible
        // panels.
        musicPickPanelPlaylist.setVisibility(View.GONE);
        musicPickPanelPlaylist.setTitle( activity.getResources().getString(R.string.skey_39));
        musicPickPanelAlbum.setTitle(activity.getResources().getString(R.string.skey_37));
        musicPickPanelArtist.setTitle(activity.getResources().getString(R.string.skey_38));
        musicPickPanelSongs.setTitle(activity.getResources().getString(R.string.skey_36));

        musicPickPanelPlaylist.setInfo("");
        musicPickPanelAlbum.setInfo("");
        musicPickPanelArtist.setInfo("");
        musicPickPanelSongs.setInfo("");
    }

    void updateInfoField( List<SongData> songDataList) {

        Map<String, AlbumData> songDataListAlbum = SongUtil.countAlbum(songDataList);
        Map<String, ArtistData> songDataListArtist=  SongUtil.countArtist(songDataListAlbum.values());
        // Loads every stored playlist row only to take the list size.
        List<?> playlistDataList = DbManager.getPlaylistDataDao().loadAll();

        musicPickPanelPlaylist.setInfo(playlistDataList.size() + " " +activity.getResources().getString(R.string.skey_39).toLowerCase() );
        musicPickPanelAlbum.setInfo(songDataListAlbum.keySet().size() + " " + activity.getResources().getString(R.string.skey_37).toLowerCase());
        musicPickPanelArtist.setInfo(songDataListArtist.keySet().size() + " " +activity.getResources().getString(R.string.skey_38).toLowerCase() + ", " +
                songDataListAlbum.keySet().size() +" "+ activity.getResources().getString(R.string.skey_37).toLowerCase());
        musicPickPanelSongs.setInfo(songDataList.size() + " "+ activity.getResources().getString(R.string.skey_36).toLowerCase());
    }
}
