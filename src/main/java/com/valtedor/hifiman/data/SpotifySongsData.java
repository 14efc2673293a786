package com.valtedor.hifiman.data;

import com.google.gson.annotations.SerializedName;

/**
 * One Spotify track as the lists and the play service use it. songTime is the raw duration_ms
 * string; img1..img3 are the album images from large to small. tag marks a row picked for deletion
 * (1) or not (0).
 */
public class SpotifySongsData {

    @SerializedName("id")
    private String songId;
    @SerializedName("name")
    private String songName;
    @SerializedName("duration_ms")
    private String songTime;
    private String uri;
    private String artistName;
    private String img1;
    private String img2;
    private String img3;
    private int tag;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongTime() {
        return songTime;
    }

    public void setSongTime(String songTime) {
        this.songTime = songTime;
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

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
