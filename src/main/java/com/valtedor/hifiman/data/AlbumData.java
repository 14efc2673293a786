/*
 * Holds one album's name, an artist name set after construction, and the songs added to it in call
 * order; ArtistData groups these albums and counts or flattens their songs.
 */
package com.valtedor.hifiman.data;

import java.util.ArrayList;
import java.util.List;

public class AlbumData {

    /**
     * 专辑名
     */
    private final String album;

    /**
     * 艺术家
     */
    private String artist;

    /**
     * 歌曲列表
     */
    private List<SongData> songList = new ArrayList<>();

    public AlbumData(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public void addSong(SongData song) {
        songList.add(song);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Returns the internal list itself, so any change made through it alters this album.
     */
    public List<SongData> getSongs() {
        return songList;
    }

    @Override
    public String toString() {
        return "AlbumData{" +
                "album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", songList=" + songList +
                '}';
    }
}
