/*
 * Maps SongData entities to SONG_DATA rows for greenDAO. Properties gives each column an ordinal:
 * bindValues writes field n into statement parameter n + 1, and readEntity reads it from cursor
 * column offset + n. createTable must list the columns in that same order. SONG_ID is the key;
 * SQLite assigns it on insert and updateKeyAfterInsert copies it back into the entity.
 * _queryPlaylistData_SongList selects the rows of one playlist for PlaylistData.getSongList.
 */
package com.valtedor.hifiman.db.greeddao_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtedor.hifiman.data.SongData;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 歌曲表的操作对象
 * 每一行是某个播放列表中的一首歌 (PLAYLIST_ID)
 */
public class SongDataDao extends AbstractDao<SongData, Long> {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "SONG_DATA";

    /**
     * 歌曲表的字段
     * Ordinals follow SongData's 19-argument constructor; isChecked is not stored.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * SongId is the only key.
         */
        public final static Property SongId = new Property(0, Long.class, "songId", true, "SONG_ID");
        /**
         * Properties of a primitive type map to NOT NULL columns, while Long and String properties
         * map to nullable ones.
         */
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "MUSIC_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Artist = new Property(3, String.class, "artist", false, "ARTIST");
        public final static Property Album = new Property(4, String.class, "album", false, "ALBUM");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        public final static Property Uri = new Property(6, String.class, "uri", false, "URI");
        public final static Property AlbumId = new Property(7, long.class, "albumId", false, "ALBUM_ID");
        public final static Property CoverUri = new Property(8, String.class, "coverUri", false, "COVER_URI");
        public final static Property FileName = new Property(9, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(10, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property PublishYear = new Property(11, String.class, "publishYear", false, "PUBLISH_YEAR");
        public final static Property TitlePinyin = new Property(12, String.class, "titlePinyin", false, "TITLE_PINYIN");
        public final static Property FirstLetter = new Property(13, String.class, "firstLetter", false, "FIRST_LETTER");
        /**
         * A Long, so a song may belong to no playlist. This is the column the playlist query below
         * filters on.
         */
        public final static Property PlaylistId = new Property(14, Long.class, "playlistId", false, "PLAYLIST_ID");
        public final static Property Orderby = new Property(15, int.class, "orderby", false, "ORDERBY");
        public final static Property SampleRate = new Property(16, int.class, "sampleRate", false, "SAMPLE_RATE");
        public final static Property BitPerSample = new Property(17, int.class, "bitPerSample", false, "BIT_PER_SAMPLE");
        public final static Property Musicformat = new Property(18, String.class, "musicformat", false, "MUSICFORMAT");
    }

    /**
     * Built on first use and then reused, under the DAO's own lock.
     */
    private Query<SongData> playlistData_SongListQuery;

    public SongDataDao(DaoConfig config) {
        super(config);
    }

    public SongDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails.
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals. AUTOINCREMENT makes SQLite
        // hand out ids that are never reused, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_DATA\" (" + //
                "\"SONG_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MUSIC_ID\" INTEGER NOT NULL ,\"TITLE\" TEXT ,\"ARTIST\" TEXT ,\"ALBUM\" TEXT ,\"DURATION\" INTEGER NOT NULL ,\"URI\" TEXT ,\"ALBUM_ID\" INTEGER NOT NULL ,\"COVER_URI\" TEXT ,\"FILE_NAME\" TEXT ,\"FILE_SIZE\" INTEGER NOT NULL ,\"PUBLISH_YEAR\" TEXT ,\"TITLE_PINYIN\" TEXT ,\"FIRST_LETTER\" TEXT ,\"PLAYLIST_ID\" INTEGER ,\"ORDERBY\" INTEGER NOT NULL ,\"SAMPLE_RATE\" INTEGER NOT NULL ,\"BIT_PER_SAMPLE\" INTEGER NOT NULL ,\"MUSICFORMAT\" TEXT);");
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error. DevOpenHelper.onUpgrade
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongData entity) {
        // The statement is reused across entities, and null fields are skipped below. Without
        // clearing first, a slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // An unbound id is inserted as NULL, which makes SQLite assign a new SONG_ID.
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(1, songId);
        }
        // Parameter index is the ordinal plus one: MusicId has ordinal 1, so it binds to parameter
        // 2.
        stmt.bindLong(2, entity.getMusicId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(5, album);
        }
        // Primitive fields are always bound, so an unset value is stored as 0, never NULL.
        stmt.bindLong(6, entity.getDuration());

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }
        stmt.bindLong(8, entity.getAlbumId());

        String coverUri = entity.getCoverUri();
        if (coverUri != null) {
            stmt.bindString(9, coverUri);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(10, fileName);
        }
        stmt.bindLong(11, entity.getFileSize());

        String publishYear = entity.getPublishYear();
        if (publishYear != null) {
            stmt.bindString(12, publishYear);
        }

        String titlePinyin = entity.getTitlePinyin();
        if (titlePinyin != null) {
            stmt.bindString(13, titlePinyin);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(14, firstLetter);
        }

        // A NULL stored here never satisfies the equality filter of the playlist query below.
        Long playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindLong(15, playlistId);
        }
        // The playlist query below does not sort by this column.
        stmt.bindLong(16, entity.getOrderby());
        stmt.bindLong(17, entity.getSampleRate());
        stmt.bindLong(18, entity.getBitPerSample());

        String musicformat = entity.getMusicformat();
        if (musicformat != null) {
            // Parameter 19 is the last one, matching the 19 columns.
            stmt.bindString(19, musicformat);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongData entity) {
        // Same binding as the DatabaseStatement version; the two must stay in step.
        stmt.clearBindings();

        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(1, songId);
        }
        stmt.bindLong(2, entity.getMusicId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(5, album);
        }
        stmt.bindLong(6, entity.getDuration());

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }
        stmt.bindLong(8, entity.getAlbumId());

        String coverUri = entity.getCoverUri();
        if (coverUri != null) {
            stmt.bindString(9, coverUri);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(10, fileName);
        }
        stmt.bindLong(11, entity.getFileSize());

        String publishYear = entity.getPublishYear();
        if (publishYear != null) {
            stmt.bindString(12, publishYear);
        }

        String titlePinyin = entity.getTitlePinyin();
        if (titlePinyin != null) {
            stmt.bindString(13, titlePinyin);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(14, firstLetter);
        }

        Long playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindLong(15, playlistId);
        }
        stmt.bindLong(16, entity.getOrderby());
        stmt.bindLong(17, entity.getSampleRate());
        stmt.bindLong(18, entity.getBitPerSample());

        String musicformat = entity.getMusicformat();
        if (musicformat != null) {
            stmt.bindString(19, musicformat);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets these columns start at any position in the cursor. The key is the first
        // of them and comes back null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SongData readEntity(Cursor cursor, int offset) {
        // The constructor's arguments follow the ordinals, so reordering Properties means
        // reordering them here too. Primitive columns are read without a null check because the
        // schema declares them NOT NULL.
        SongData entity = new SongData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // songId
                cursor.getLong(offset + 1), // musicId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artist
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album
                cursor.getLong(offset + 5), // duration
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uri
                cursor.getLong(offset + 7), // albumId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coverUri
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileName
                cursor.getLong(offset + 10), // fileSize
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // publishYear
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // titlePinyin
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // firstLetter
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // playlistId
                cursor.getInt(offset + 15), // orderby
                cursor.getInt(offset + 16), // sampleRate
                cursor.getInt(offset + 17), // bitPerSample
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // musicformat
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongData entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column mapping
        // as the constructor call above.
        entity.setSongId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbumId(cursor.getLong(offset + 7));
        entity.setCoverUri(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileSize(cursor.getLong(offset + 10));
        entity.setPublishYear(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTitlePinyin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFirstLetter(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPlaylistId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setOrderby(cursor.getInt(offset + 15));
        entity.setSampleRate(cursor.getInt(offset + 16));
        entity.setBitPerSample(cursor.getInt(offset + 17));
        entity.setMusicformat(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(SongData entity, long rowId) {
        // SONG_ID is an INTEGER PRIMARY KEY, so it is SQLite's rowid. Copying it into the entity
        // lets later updates and deletes find the row.
        entity.setSongId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongData entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongData entity) {
        // False until an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getSongId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that rows of this entity may be updated and not only inserted.
        return true;
    }

    /**
     * Internal query to resolve the "songList" to-many relationship of PlaylistData.
     */
    public List<SongData> _queryPlaylistData_SongList(Long playlistId) {
        // The lock keeps two threads from both building the cached query; the build happens once.
        synchronized (this) {
            if (playlistData_SongListQuery == null) {
                QueryBuilder<SongData> queryBuilder = queryBuilder();
                // The null only reserves parameter 0; each call sets the real playlist id before
                // running the query.
                queryBuilder.where(Properties.PlaylistId.eq(null));
                playlistData_SongListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy for this thread, so setting the parameter here cannot
        // disturb a query running on another thread.
        Query<SongData> query = playlistData_SongListQuery.forCurrentThread();
        query.setParameter(0, playlistId);
        // Returns every row with this playlist id, or an empty list when none match.
        return query.list();
    }

}
