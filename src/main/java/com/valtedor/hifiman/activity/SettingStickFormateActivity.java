package com.valtedor.hifiman.activity;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.db.DbManager;

/**
 * Empties the app's own music database, the playlists and their songs, then shows that it is
 * done. The phone's music files are not touched.
 */
public class SettingStickFormateActivity extends SettingTaskActivity {

    @Override
    protected int layout() {
        return R.layout.activity_setting_stick_formate;
    }

    @Override
    protected int title() {
        return R.string.page_title_option_stick_formate;
    }

    @Override
    protected void work() {
        DbManager.getInstance(this);
        DbManager.getSongDataDao().deleteAll();
        DbManager.getPlaylistDataDao().deleteAll();
    }
}
