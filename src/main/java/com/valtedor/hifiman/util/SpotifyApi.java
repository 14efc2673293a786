package com.valtedor.hifiman.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Spotify Web API and accounts calls. Every method queues one request and returns at once; the
 * Callback runs later on an OkHttp worker thread, so callers post view work back themselves.
 * The calls of the Web API send the signed-in member's access token as a Bearer header.
 *
 * The two base addresses are settings: the system properties "spotify.api.url" (Web API, the
 * "/v1" path is added here) and "spotify.accounts.url" (authorize page and token endpoint).
 */
public class SpotifyApi {
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String SECRET = "YOUR_SPOTIFY_CLIENT_SECRET";

    public static final String API_URL_PROPERTY = "spotify.api.url";
    public static final String ACCOUNTS_URL_PROPERTY = "spotify.accounts.url";
    private static final String API_URL = "https://api.spotify.com";
    private static final String ACCOUNTS_URL = "https://accounts.spotify.com";

    /**
     * Page sizes: the album, playlist and category lists page by 50, the track lists of a
     * playlist by 100; the list views advance their offset by the same numbers.
     */
    private static final int LIMIT_LIST = 50;
    private static final int LIMIT_TRACKS = 100;
    private static final int LIMIT_SEARCH = 20;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static String getApiUrl() {
        return System.getProperty(API_URL_PROPERTY, API_URL);
    }

    public static String getAccountsUrl() {
        return System.getProperty(ACCOUNTS_URL_PROPERTY, ACCOUNTS_URL);
    }

    private static HttpUrl.Builder api(String path) {
        return HttpUrl.get(getApiUrl()).newBuilder().addPathSegment("v1").addPathSegments(path);
    }

    private static String bearer() {
        String token = MyApp.spotifyMemberData == null ? "" : MyApp.spotifyMemberData.getAccess_token();
        return "Bearer " + token;
    }

    private static void send(Request.Builder builder, Callback callback) {
        Request request = builder.build();
        Log.e("SpotifyApi", request.method() + " " + request.url());
        client.newCall(request).enqueue(callback);
    }

    private static void get(HttpUrl url, Callback callback) {
        send(new Request.Builder().url(url).header("Authorization", bearer()), callback);
    }

    /**
     * Token endpoint of the accounts server: authorization_code (body built by the caller) or
     * refresh_token, with the app's client credentials as Basic auth.
     */
    public static void getToken(RequestBody requestBody, Callback callback) {
        HttpUrl url = HttpUrl.get(getAccountsUrl()).newBuilder().addPathSegments("api/token").build();
        send(new Request.Builder().url(url)
                .header("Authorization", Credentials.basic(CLIENT_ID, SECRET))
                .post(requestBody), callback);
    }

    public static void refreshToken(String refreshToken, Callback callback) {
        getToken(new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken).build(), callback);
    }

    /**
     * Profile of the token's owner; authorization is the whole header value ("Bearer ...").
     */
    public static void spotifyLogin(String authorization, Callback callback) {
        send(new Request.Builder().url(api("me").build()).header("Authorization", authorization), callback);
    }

    public static void getNewAlbums(String offset, Callback callback) {
        get(api("browse/new-releases")
                .addQueryParameter("limit", String.valueOf(LIMIT_LIST))
                .addQueryParameter("offset", offset).build(), callback);
    }

    public static void getAlbumSongs(String albumId, Callback callback) {
        get(api("albums").addPathSegment(albumId).build(), callback);
    }

    public static void getTrack(String trackId, Callback callback) {
        get(api("tracks").addPathSegment(trackId).build(), callback);
    }

    public static void getMyList(String offset, Callback callback) {
        get(api("me/playlists")
                .addQueryParameter("limit", String.valueOf(LIMIT_LIST))
                .addQueryParameter("offset", offset).build(), callback);
    }

    public static void getMyListDetail(String listId, String offset, Callback callback) {
        get(api("playlists").addPathSegment(listId).addPathSegment("tracks")
                .addQueryParameter("limit", String.valueOf(LIMIT_TRACKS))
                .addQueryParameter("offset", offset).build(), callback);
    }

    public static void getCategory(String locale, String offset, Callback callback) {
        get(api("browse/categories")
                .addQueryParameter("locale", locale)
                .addQueryParameter("limit", String.valueOf(LIMIT_LIST))
                .addQueryParameter("offset", offset).build(), callback);
    }

    public static void getCategoryList(String categoryId, String offset, Callback callback) {
        get(api("browse/categories").addPathSegment(categoryId).addPathSegment("playlists")
                .addQueryParameter("limit", String.valueOf(LIMIT_LIST))
                .addQueryParameter("offset", offset).build(), callback);
    }

    /**
     * A category "album" is a playlist, so its tracks come from the playlist tracks endpoint.
     */
    public static void getCategoryAlbumSongs(String playlistId, String offset, Callback callback) {
        getMyListDetail(playlistId, offset, callback);
    }

    public static void search(String keyword, Callback callback) {
        get(api("search")
                .addQueryParameter("q", keyword)
                .addQueryParameter("type", "album,playlist,track")
                .addQueryParameter("limit", String.valueOf(LIMIT_SEARCH)).build(), callback);
    }

    /**
     * Creates a playlist named title for the signed-in member.
     */
    public static void addMyList(String title, Callback callback) {
        try {
            String userId = MyApp.spotifyMemberData == null ? "" : MyApp.spotifyMemberData.getId();
            JSONObject body = new JSONObject().put("name", title).put("public", false);
            send(new Request.Builder().url(api("users").addPathSegment(userId).addPathSegment("playlists").build())
                    .header("Authorization", bearer())
                    .post(RequestBody.create(JSON, body.toString())), callback);
        } catch (Exception e) {
            Log.e("SpotifyApi", "addMyList : " + e.toString());
        }
    }

    public static void changeListName(String name, String listId, Callback callback) {
        try {
            JSONObject body = new JSONObject().put("name", name);
            send(new Request.Builder().url(api("playlists").addPathSegment(listId).build())
                    .header("Authorization", bearer())
                    .put(RequestBody.create(JSON, body.toString())), callback);
        } catch (Exception e) {
            Log.e("SpotifyApi", "changeListName : " + e.toString());
        }
    }

    /**
     * Adds the track uris, in order, to the end of the playlist listId.
     */
    public static void addSongs(String listId, List<String> uris, Callback callback) {
        try {
            JSONObject body = new JSONObject().put("uris", new JSONArray(uris));
            send(new Request.Builder().url(api("playlists").addPathSegment(listId).addPathSegment("tracks").build())
                    .header("Authorization", bearer())
                    .post(RequestBody.create(JSON, body.toString())), callback);
        } catch (Exception e) {
            Log.e("SpotifyApi", "addSongs : " + e.toString());
        }
    }

    /**
     * tracksJson is {"tracks":[{"uri":"..."},...]}; every occurrence of those tracks is removed.
     */
    public static void deleteMySongs(String tracksJson, String listId, Callback callback) {
        send(new Request.Builder().url(api("playlists").addPathSegment(listId).addPathSegment("tracks").build())
                .header("Authorization", bearer())
                .delete(RequestBody.create(JSON, tracksJson)), callback);
    }
}
