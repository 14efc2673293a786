/*
 * Groups albums under one artist name and works out song figures on demand, reading each album's
 * song list at call time, so songs added to an album later show up in the results.
 */
package com.valtedor.hifiman.data;

import java.util.ArrayList;
import java.util.List;

public class ArtistData {

    /**
     * 艺术家名称
     */
    private final String artist;

    /**
     * 专辑列表
     */
    private List<AlbumData> albumList = new ArrayList<>();

    public ArtistData(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void addAlbum(AlbumData album) {
        albumList.add(album);
    }

    public List<AlbumData> getAlbumList() {
        return albumList;
    }

    /**
     * Builds a fresh list on every call, in album order and then each album's own song order; for
     * example, albums of 3 and 2 songs give 5 entries.
     */
    public List<SongData> getSongList() {
        List<SongData> songList = new ArrayList<>();
        for (AlbumData album : albumList) {
            songList.addAll(album.getSongs());
        }
        return songList;
    }

    /**
     * 得到该歌手下的专辑个数
     */
    public int getAlbumCount() {
        return albumList.size();
    }

    /**
     * 得到该歌手所有专辑下面的歌曲的数量
     */
    public int getSongCount() {
        int count = 0;
        for (AlbumData album : albumList) {
            count += album.getSongs().size();
        }
        return count;
    }

}
