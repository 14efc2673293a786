/*
 * Holds one PlaylistDataDao and one SongDataDao over a shared database and registers each under
 * its entity class, so the base session's generic calls reach the matching DAO. clear() empties
 * both identity scopes, so later reads go back to the database.
 */
package com.valtedor.hifiman.db.greeddao_gen;

import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 管理所有对象session类
 * 主要Dao对象实例
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig playlistDataDaoConfig;
    private final DaoConfig songDataDaoConfig;

    private final PlaylistDataDao playlistDataDao;
    private final SongDataDao songDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session alone and the
        // map's shared config stays unchanged; the map must hold both DAO classes, or get returns
        // null and this line throws.
        playlistDataDaoConfig = daoConfigMap.get(PlaylistDataDao.class).clone();
        playlistDataDaoConfig.initIdentityScope(type);

        songDataDaoConfig = daoConfigMap.get(SongDataDao.class).clone();
        songDataDaoConfig.initIdentityScope(type);

        playlistDataDao = new PlaylistDataDao(playlistDataDaoConfig, this);
        songDataDao = new SongDataDao(songDataDaoConfig, this);

        registerDao(PlaylistData.class, playlistDataDao);
        registerDao(SongData.class, songDataDao);
    }

    public void clear() {
        playlistDataDaoConfig.clearIdentityScope();
        songDataDaoConfig.clearIdentityScope();
    }

    public PlaylistDataDao getPlaylistDataDao() {
        return playlistDataDao;
    }

    public SongDataDao getSongDataDao() {
        return songDataDao;
    }

}
