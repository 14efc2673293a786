/*
 * Wraps one search hit (an album, artist or song) with a category label and a sort string. Each
 * setter replaces the sort text with the given item's name or title, so the last setter called
 * decides it, and a null argument throws NullPointerException.
 */
package com.valtedor.hifiman.data;

public class SearchResultData {

    public static final String CATEGORY_SONG = "Songs";
    public static final String CATEGORY_ALBUM = "Album";
    public static final String CATEGORY_ARTIST = "Artist";

    private String category = "";
    private AlbumData album;
    private ArtistData artist;
    private SongData song;

    // artist 根据名称字符串排序，songs 根据歌曲字符串排序
    private String sortedStr = "";

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public AlbumData getAlbum() {
        return album;
    }

    public void setAlbum(AlbumData album) {
        this.album = album;
        sortedStr = album.getAlbum();
    }

    public ArtistData getArtist() {
        return artist;
    }

    public void setArtist(ArtistData artist) {
        this.artist = artist;
        sortedStr = artist.getArtist();
    }

    public SongData getSong() {
        return song;
    }

    public void setSong(SongData song) {
        this.song = song;
        sortedStr = song.getTitle();
    }

    /**
     * 用于排序时比较
     */
    public String getSortedStr() {
        // Prefixing the category groups hits by category when they are compared as strings, with
        // "Album" before "Artist" before "Songs"; for example, category "Album" and name "Blue"
        // give "AlbumBlue".
        return category + sortedStr;
    }
}
