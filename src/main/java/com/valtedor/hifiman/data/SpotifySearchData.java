package com.valtedor.hifiman.data;

import com.google.gson.annotations.SerializedName;

/**
 * One search hit (album, playlist or track). artistName holds the "|"-joined artists, or the owner
 * for a playlist; albumName is set for tracks only. imgL, imgM and imgS are images 0, 1 and 2.
 */
public class SpotifySearchData {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    private String uri;
    private String artistName;
    private String albumName;
    private String imgL;
    private String imgM;
    private String imgS;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImgL() {
        return imgL;
    }

    public void setImgL(String imgL) {
        this.imgL = imgL;
    }

    public void setImgM(String imgM) {
        this.imgM = imgM;
    }

    public void setImgS(String imgS) {
        this.imgS = imgS;
    }
}
