package com.valtedor.hifiman.db.greeddao_gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 数据库的主对象
 * 管理表的创建/删除，并创建 DaoSession
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * 创建所有表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PlaylistDataDao.createTable(db, ifNotExists);
        SongDataDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        PlaylistDataDao.dropTable(db, ifExists);
        SongDataDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO a DaoSession looks up in daoConfigMap has to be registered here.
        registerDaoClass(PlaylistDataDao.class);
        registerDaoClass(SongDataDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /** AbstractDaoMaster declares it abstract, so it stays although nothing here calls it. */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; upgrades are left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * On a schema upgrade all tables are dropped and created again, so stored playlists are lost.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
