package com.valtedor.hifiman.data;

import com.valtedor.hifiman.db.greeddao_gen.DaoSession;
import com.valtedor.hifiman.db.greeddao_gen.SongDataDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 播放列表
 * One PLAYLIST_DATA row; its songs are the SONG_DATA rows with the same playlistId.
 */
public class PlaylistData {

    /**
     * 列表 id
     */
    private Long playlistId;

    /**
     * 列表名
     */
    private String name;

    /**
     * Loaded from the database on the first getSongList() call and kept afterwards, so rows
     * inserted later do not show up in it.
     */
    private List<SongData> songList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public PlaylistData(Long playlistId, String name) {
        this.playlistId = playlistId;
        this.name = name;
    }

    public PlaylistData() {
    }

    public Long getPlaylistId() {
        return this.playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * To-many relationship, resolved on first access.
     * Throws DaoException on a playlist that was never loaded or inserted through the DAO.
     */
    public List<SongData> getSongList() {
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SongDataDao targetDao = daoSession.getSongDataDao();
            List<SongData> songListNew = targetDao._queryPlaylistData_SongList(playlistId);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /**
     * Adds the song to the in-memory list only; the SONG_DATA row is written separately.
     */
    public void addSong(SongData song) {
        getSongList().add(song);
    }

    /**
     * Removes the song at the position from the in-memory list only.
     */
    public SongData removeSong(int position) {
        return getSongList().remove(position);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
