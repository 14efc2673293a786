package com.valtedor.hifiman.db;

import android.content.Context;

import com.valtedor.hifiman.db.greeddao_gen.DaoMaster;
import com.valtedor.hifiman.db.greeddao_gen.DaoSession;
import com.valtedor.hifiman.db.greeddao_gen.PlaylistDataDao;
import com.valtedor.hifiman.db.greeddao_gen.SongDataDao;

/**
 * 数据库管理
 * Opens the playlist database once per process. getInstance (or getDaoSession) must run before
 * the static DAO getters. DbManager.class is also the lock of the other singletons.
 */
public class DbManager {

    private static final String DB_NAME = "hifiman.db";

    private static volatile DbManager mDbManager;
    private static DaoMaster.DevOpenHelper mDevOpenHelper;
    private static DaoMaster mDaoMaster;
    private static DaoSession mDaoSession;

    private DbManager(Context context) {
        // The application context keeps an activity from being held by the helper.
        mDevOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoMaster = new DaoMaster(mDevOpenHelper.getWritableDb());
        mDaoSession = mDaoMaster.newSession();
    }

    public static DbManager getInstance(Context context) {
        if (mDbManager == null) {
            synchronized (DbManager.class) {
                if (mDbManager == null) {
                    mDbManager = new DbManager(context);
                }
            }
        }
        return mDbManager;
    }

    /** The session, emptied of what it cached, so that the DAOs read the database afresh. */
    public static DaoSession getDaoSession(Context context) {
        getInstance(context);
        mDaoSession.clear();
        return mDaoSession;
    }

    public static PlaylistDataDao getPlaylistDataDao() {
        return mDaoSession.getPlaylistDataDao();
    }

    public static SongDataDao getSongDataDao() {
        return mDaoSession.getSongDataDao();
    }
}
