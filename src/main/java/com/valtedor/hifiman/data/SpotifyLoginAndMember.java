package com.valtedor.hifiman.data;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in Spotify account: profile id and display name from /v1/me, and the two tokens from
 * the token exchange. SpoitufyMusicCategoryActivity fills it from its preference file.
 */
public class SpotifyLoginAndMember {

    private String id;
    @SerializedName("display_name")
    private String name;
    private String access_token;
    private String refresh_token;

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

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
