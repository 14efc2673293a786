/*
 * Maps PlaylistData to the PLAYLIST_DATA table, which has an autoincrement id and a name. Static
 * methods create or drop the table, bindValues writes entity fields into statements by column
 * index, readKey and readEntity rebuild values from cursor columns, and updateKeyAfterInsert
 * copies the new row id back. Column positions follow the Property ordinals.
 */
package com.valtedor.hifiman.db.greeddao_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtedor.hifiman.data.PlaylistData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 播放列表表的操作对象
 */
public class PlaylistDataDao extends AbstractDao<PlaylistData, Long> {

    public static final String TABLENAME = "PLAYLIST_DATA";

    /**
     * 播放列表表的字段
     */
    public static class Properties {
        public final static Property PlaylistId = new Property(0, Long.class, "playlistId", true, "PLAYLIST_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so attachEntity then hands entities a null session.
     */
    public PlaylistDataDao(DaoConfig config) {
        super(config);
    }

    public PlaylistDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"PLAYLIST_DATA\" (\"PLAYLIST_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT);";
        db.execSQL(sql);
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST_DATA\"";
        db.execSQL(sql);
    }

    /**
     * 把对应字段设置到SQL语句(sql insert update)
     * 方便操作对应字段列
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlaylistData entity) {
        // Clearing first keeps a previous entity's values out of this statement. A null id or name
        // is then left unbound, which SQLite treats as NULL, and a NULL id lets AUTOINCREMENT
        // assign a new key on insert.
        stmt.clearBindings();

        Long playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindLong(1, playlistId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /**
     * 把对应字段设置到SQL语句(sql insert update)
     * 方便操作对应字段列
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlaylistData entity) {
        // Binds the same way as the DatabaseStatement version; the two must stay in step with each
        // other and with the column order.
        stmt.clearBindings();

        Long playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindLong(1, playlistId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /**
     * 为实体关联 DaoSession
     */
    @Override
    protected final void attachEntity(PlaylistData entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * 指定类型返回主键
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * 读取PlaylistData对象，从cursor中
     * 读取数据库中的返回的对象数据，重新赋值对象
     */
    @Override
    public PlaylistData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row: with offset 0 the id is column 0
        // and the name column 1, and with offset 3 they are columns 3 and 4.
        PlaylistData entity = new PlaylistData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // playlistId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    /**
     * 读取PlaylistData对象
     */
    @Override
    public void readEntity(Cursor cursor, PlaylistData entity, int offset) {
        // Overwrites an existing object in place instead of creating one; a NULL column sets the
        // field to null.
        entity.setPlaylistId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlaylistData entity, long rowId) {
        // rowId is the id SQLite assigned on insert, and writing it back makes hasKey return true
        // for this entity.
        entity.setPlaylistId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlaylistData entity) {
        if (entity != null) {
            return entity.getPlaylistId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlaylistData entity) {
        // A null id marks an entity that has not been inserted yet; unlike getKey, this method
        // needs a non-null entity.
        return entity.getPlaylistId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
