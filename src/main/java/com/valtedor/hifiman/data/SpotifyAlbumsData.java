/*
 * Holds one album's details as plain strings: artist and album names, an id, three image values, a
 * date and a song count. There is only the default constructor, so every field stays null until
 * its setter runs.
 */
package com.valtedor.hifiman.data;

public class SpotifyAlbumsData {

    private String artistName;
    private String albumsId;
    private String albumsImgS;
    private String albumsImgM;
    private String albumsImgL;
    private String albumsName;
    /**
     * Kept as text with no parsing, as is songSize, so any ordering or arithmetic on the date or
     * the song count needs conversion by the caller.
     */
    private String albumsDate;
    private String songSize;

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public String getAlbumsImgS() {
        return albumsImgS;
    }

    public void setAlbumsImgS(String albumsImgS) {
        this.albumsImgS = albumsImgS;
    }

    public String getAlbumsImgM() {
        return albumsImgM;
    }

    public void setAlbumsImgM(String albumsImgM) {
        this.albumsImgM = albumsImgM;
    }

    public String getAlbumsImgL() {
        return albumsImgL;
    }

    public void setAlbumsImgL(String albumsImgL) {
        this.albumsImgL = albumsImgL;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }

    public String getAlbumsDate() {
        return albumsDate;
    }

    public void setAlbumsDate(String albumsDate) {
        this.albumsDate = albumsDate;
    }

    public String getSongSize() {
        return songSize;
    }

    public void setSongSize(String songSize) {
        this.songSize = songSize;
    }
}
