/*
 * Wraps the music service's REST endpoints in one Android client that sends every request
 * asynchronously through a shared OkHttpClient and hands parsed results to listener callbacks.
 * Each public method follows the same path: it builds a URL from a URL_* template plus token,
 * country code, paging or session values, sometimes attaches a form body, stores the Request and
 * Call in instance fields, and enqueues the call. Response bodies are read as strings on OkHttp's
 * callback thread, parsed by JsonUtil into ReplyData* objects, and sent to onSuccess, onFail or
 * onError depending on whether parsing worked and whether the object reports success. All request
 * methods are synchronized on the instance, so one caller at a time writes the shared request,
 * call and requestBody fields; the callbacks run later and use only values captured when the
 * method was called. Playlist track edits take an ETag that callGetMyPlaylistInfo or
 * callCreateMyPlaylist stored on their reply.
 */
package com.valtedor.tidalcloudapi;

import android.content.Context;
import android.util.Log;

import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesArtists;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesTracks;
import com.valtedor.tidalcloudapi.data.ReplyDataGenresMoods;
import com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylistItemData;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataSearchResult;
import com.valtedor.tidalcloudapi.data.ReplyDataStreamUrl;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Apart from the HTTP client and the scratch fields for the request being built, an instance holds
 * no per-user state, so every session id and user id is passed into each method by the caller.
 */
public class CloudApi {
    /**
     * Sent as the token query parameter on catalogue reads, search, stream URLs and the user and
     * favourite lists, and as a form field on login, playlist creation and favourite additions;
     * member data, logout, playlist deletion, playlist track edits and favourite removals do not
     * send it.
     */
    private static final String TOKEN = "YOUR_TIDAL_TOKEN";
    /**
     * Sent as countryCode on every request except login, logout and member data, either in the
     * query string or in the form body.
     */
    private static final String COUNTRY_CODE = "US"; //United States

    /**
     * ORDER_NAME and ORDER_ASC are added as order and orderDirection to the user's playlist list
     * and to each of the four favourites lists, requesting name order, ascending.
     */
    private static final String ORDER_NAME = "NAME";
    private static final String ORDER_ASC = "ASC"; //Ascending
    private static final String ORDER_DESC = "DESC"; //Descending

    /**
     * The system property tidal.base.url, read once, points every URL_* at another server (for
     * example http://127.0.0.1:8081/v1); without it the service's own address is used.
     */
    private static final String BASE_URL = System.getProperty("tidal.base.url", "https://api.tidal.com/v1"); //Base Tidal API URL
    /**
     * Each %s is filled by String.format in the calling method; single-placeholder templates take
     * an id or name, two-placeholder templates take the user id or playlist id first and the item
     * id second. Query values are added afterwards, either by appending a format suffix or through
     * HttpUrl.Builder.
     */
    private static final String URL_FEATURED_PLAYLISTS = BASE_URL + "/featured/%s/playlists"; //Recommendations from TIDAL
    private static final String URL_FEATURED_ALBUMS = BASE_URL + "/featured/%s/albums"; //Recommendations from TIDAL
    private static final String URL_FEATURED_TRACKS = BASE_URL + "/featured/%s/tracks"; //Recommendations from TIDAL
    private static final String URL_RISING_NEW_ALBUMS = BASE_URL + "/rising/new/albums"; //New Albums
    private static final String URL_RISING_NEW_TRACKS = BASE_URL + "/rising/new/tracks"; //New Tracks
    private static final String URL_DISCOVERY_NEW_ALBUMS = BASE_URL + "/discovery/new/albums"; //Discovery
    private static final String URL_DISCOVERY_NEW_TRACKS = BASE_URL + "/discovery/new/tracks"; //Discovery
    /**
     * The trailing slash stays in the request: callGenres appends the query straight after it,
     * giving BASE_URL + "/genres/?token=...&countryCode=US"; URL_MOODS behaves the same way.
     */
    private static final String URL_GENRES = BASE_URL + "/genres/"; //获取流派
    private static final String URL_GENRES_PLAYLISTS = BASE_URL + "/genres/%s/playlists"; //获取某个流派的歌单
    private static final String URL_GENRES_ALBUMS = BASE_URL + "/genres/%s/albums"; //获取某个流派的专辑
    private static final String URL_GENRES_TRACKS = BASE_URL + "/genres/%s/tracks"; //获取某个流派的曲目
    private static final String URL_MOODS = BASE_URL + "/moods/"; //获取Moods
    private static final String URL_MOODS_PLAYLISTS = BASE_URL + "/moods/%s/playlists"; //获取某个Moods的歌单
    private static final String URL_MOODS_ALBUMS = BASE_URL + "/moods/%s/albums"; //获取某个Moods的专辑
    private static final String URL_MOODS_TRACKS = BASE_URL + "/moods/%s/tracks"; //获取某个Moods的曲目
    private static final String URL_ALBUMS_INFO = BASE_URL + "/albums/%s"; //专辑信息
    private static final String URL_ALBUMS_TRACKS = BASE_URL + "/albums/%s/tracks"; //专辑内的歌曲
    private static final String URL_PLAYLIST_INFO = BASE_URL + "/playlists/%s"; //歌单信息
    private static final String URL_PLAYLIST_TRACKS = BASE_URL + "/playlists/%s/tracks"; //歌单内的歌曲
    private static final String URL_ARTIST_INFO = BASE_URL + "/artists/%s"; //艺人信息
    private static final String URL_ARTIST_BIO_INFO = BASE_URL + "/artists/%s/bio"; //艺人描述
    private static final String URL_ARTIST_ALBUM = BASE_URL + "/artists/%s/albums"; //艺人相关的专辑列表
    private static final String URL_MY_PLAYLISTS = BASE_URL + "/users/%s/playlists"; //获取我的歌单列表
    /**
     * Same path as URL_PLAYLIST_INFO; callDelMyPlaylist sends a DELETE to it, while the info call
     * uses a plain GET on URL_PLAYLIST_INFO.
     */
    private static final String URL_MY_PLAYLISTS_EDIT = BASE_URL + "/playlists/%s"; //修改我的歌单描述
    /**
     * Used by both the single and the batch track removal; the second %s receives an int item id
     * in one case and a caller-built string in the other.
     */
    private static final String URL_MY_PLAYLISTS_TRACK_DEL = BASE_URL + "/playlists/%s/items/%s"; //删除歌单中的曲目
    private static final String URL_FAVORITES_PLAYLISTS = BASE_URL + "/users/%s/favorites/playlists"; //获取收藏的歌单列表
    private static final String URL_FAVORITES_ALBUMS = BASE_URL + "/users/%s/favorites/albums"; //获取收藏的专辑列表
    private static final String URL_FAVORITES_TRACKS = BASE_URL + "/users/%s/favorites/tracks"; //获取收藏的曲目列表
    private static final String URL_FAVORITES_ARTISTS = BASE_URL + "/users/%s/favorites/artists"; //获取收藏的艺人列表
    /**
     * The four delete templates take the user id first and the favourite's id second, matching the
     * argument order the callDelFavorites* methods pass to String.format.
     */
    private static final String URL_FAVORITES_PLAYLISTS_DELETE = BASE_URL + "/users/%s/favorites/playlists/%s"; //删除收藏的歌单
    private static final String URL_FAVORITES_ALBUMS_DELETE = BASE_URL + "/users/%s/favorites/albums/%s"; //删除收藏的专辑
    private static final String URL_FAVORITES_TRACKS_DELETE = BASE_URL + "/users/%s/favorites/tracks/%s"; //删除收藏的曲目
    private static final String URL_FAVORITES_ARTISTS_DELETE = BASE_URL + "/users/%s/favorites/artists/%s"; //删除收藏的艺人
    /**
     * Ends with a slash, so getMemberData's appended "?sessionId=%s" produces a URL of the form
     * /users/42/?sessionId=... with the slash before the query.
     */
    private static final String URL_GET_MEMBER_DATA = BASE_URL + "/users/%s/"; //Get Member Data
    private static final String URL_LOGIN = BASE_URL + "/login/username"; //用户登录
    private static final String URL_LOGOUT = BASE_URL + "/logout"; //用户登出
    /**
     * getStreamUrl fills this with the track id already converted to a string, then appends token,
     * country code, session id and sound quality.
     */
    private static final String URL_GET_STREAM_URL = BASE_URL + "/tracks/%s/streamUrl"; //获取音源地址
    /**
     * Has no placeholder; callSearch still passes it through String.format with no arguments,
     * which returns it unchanged as long as the text contains no percent sign.
     */
    private static final String URL_SEARCH = BASE_URL + "/search"; //搜索

    /**
     * Plain path values; the callFeatured* methods place their kink argument verbatim as the path
     * segment, so passing KINK_TOP to callFeaturedPlaylists gives .../featured/top/playlists.
     */
    public static final String KINK_RECOMMENDED = "recommended";
    public static final String KINK_NEW = "new";
    public static final String KINK_TOP = "top";
    public static final String KINK_LOCAL = "local";
    public static final String KINK_EXCLUSIVE = "exclusive";

    public static final String BASE_IMAGE_URL = "https://resources.tidal.com/images/";

    public static final String TIDAL_KIND = "kind";
    public static final String TIDAL_PLAYLIST_ID = "playlist.id";
    public static final String TIDAL_ALBUM_ID = "album.id";

    /**
     * volatile is what makes the double-checked locking in getInstance hold: without it another
     * thread could read a non-null reference before the constructor's writes to okHttpClient were
     * visible.
     */
    private static volatile CloudApi cloudApi;
    /**
     * The constructor always replaces this default client with one that has ten-second timeouts,
     * so requests are never sent through the field initializer's client.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * request, call and requestBody are overwritten by every request method and hold only the
     * latest values; no callback reads them, because each callback uses the Call passed to it and
     * the listener captured from its method.
     */
    private Request request;
    private Call call;
    private Gson gson = new Gson();
    private RequestBody requestBody;

    /**
     * Connect, write and read each time out after ten seconds; a timeout arrives as an IOException
     * in the callback's onFailure and so reaches the listener as onError.
     */
    private CloudApi(Context context) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The outer null check avoids locking once the instance exists, and the inner one, under the
     * class lock, stops two threads from both constructing it. Later calls return the same object
     * and ignore their context argument.
     */
    public static CloudApi getInstance(Context context) {
        if (cloudApi == null) {
            synchronized (CloudApi.class) {
                if (cloudApi == null) {
                    cloudApi = new CloudApi(context);
                }
            }
        }
        return cloudApi;
    }

    /**
     * Builds an independent instance with its own client and scratch fields on every call; it is
     * not stored in cloudApi, so getInstance keeps returning the shared one.
     */
    public static CloudApi createInstance(Context context) {
        return new CloudApi(context);
    }

    /**
     * 获取TIDAL的推荐Playlist
     */
    public synchronized void callFeaturedPlaylists(String kink, int offset, int limit, final TidalPlaylistsListener listener) {
        // Format arguments are consumed in order: kink fills the path, then TOKEN, COUNTRY_CODE,
        // limit and offset, so limit precedes offset in the URL although offset comes first in the
        // parameter list. For kink "new", offset 20 and limit 10 the URL is BASE_URL +
        // "/featured/new/playlists?token=" + TOKEN + "&countryCode=US&limit=10&offset=20".
        // String.format does no escaping, so kink must already be safe as one path segment.
        request = new Request.Builder()
                .url(String.format(URL_FEATURED_PLAYLISTS + "?token=%s&countryCode=%s&limit=%d&offset=%d", kink, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        // newCall creates a fresh Call for this request; storing it in the field only keeps the
        // most recent one, since the next method call replaces it.
        call = okHttpClient.newCall(request);
        // enqueue returns at once, so this method ends before any callback runs; the callbacks
        // execute on an OkHttp worker thread, not the caller's thread, and listeners that touch
        // the UI must switch threads themselves.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, ten-second timeouts and cancellations arrive here; only the
                // exception's message is passed on, and that message can be null.
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time. HTTP error statuses also arrive in onResponse, so a
                    // 4xx or 5xx body is parsed like a normal reply and classified by isSuccess.
                    String string = response.body().string();
                    // The raw body is logged under tag ddd before parsing, so a reply that later
                    // fails to parse still shows up in the log.
                    Log.d("ddd",string);
                    ReplyDataPlaylists replyDataPlaylists = JsonUtil.parseReplyDataPlaylists(string);
                    // Three outcomes: a parsed reply reporting success goes to onSuccess, a parsed
                    // reply reporting failure goes to onFail, and a body JsonUtil could not turn
                    // into an object also goes to onFail, but as null, so onFail implementations
                    // must check their argument for null.
                    if (replyDataPlaylists != null && replyDataPlaylists.isSuccess()) {
                        listener.onSuccess(replyDataPlaylists);
                    } else {
                        listener.onFail(replyDataPlaylists);
                    }
                } catch (IOException e) {
                    // Calling this callback's own onFailure turns an IOException raised while
                    // reading the body into the same listener.onError path as a network failure.
                    onFailure(call, e);
                }catch (Exception ee){
                    // Any other exception, including one thrown from inside a listener method, is
                    // only printed; the listener gets no further callback for this request.
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的推荐Albums
     */
    public synchronized void callFeaturedAlbums(String kink, int offset, int limit, final TidalAlbumsListener listener) {
        // Same layout as the featured playlists URL with an albums path; kink "top", offset 0 and
        // limit 50 give .../featured/top/albums?token=...&countryCode=US&limit=50&offset=0.
        request = new Request.Builder()
                .url(String.format(URL_FEATURED_ALBUMS + "?token=%s&countryCode=%s&limit=%d&offset=%d", kink, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataAlbums replyDataAlbums = JsonUtil.parseReplyDataAlbums(string);
                    // Routing mirrors the playlists call with ReplyDataAlbums; when JsonUtil
                    // returns null, onFail receives null.
                    if (replyDataAlbums != null && replyDataAlbums.isSuccess()) {
                        listener.onSuccess(replyDataAlbums);
                    } else {
                        listener.onFail(replyDataAlbums);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的推荐Tracks
     */
    public synchronized void callFeaturedTracks(String kink, int offset, int limit, final TidalTracksListener listener) {
        // kink fills the path and offset and limit the query, as in the other featured calls; the
        // reply is parsed as tracks and delivered to a TidalTracksListener.
        request = new Request.Builder()
                .url(String.format(URL_FEATURED_TRACKS + "?token=%s&countryCode=%s&limit=%d&offset=%d", kink, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataTracks replyDataTracks = JsonUtil.parseReplyDataTracks(string);
                    // A reply that parses to null falls into the else branch, so onFail(null) is
                    // the only signal of an unreadable tracks body.
                    if (replyDataTracks != null && replyDataTracks.isSuccess()) {
                        listener.onSuccess(replyDataTracks);
                    } else {
                        listener.onFail(replyDataTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的最新Albums
     */
    public synchronized void callRisingNewAlbums(int offset, int limit, final TidalAlbumsListener listener) {
        // This template has no placeholder, so the format arguments start with TOKEN; offset 40
        // and limit 20 give .../rising/new/albums?token=...&countryCode=US&limit=20&offset=40.
        request = new Request.Builder()
                .url(String.format(URL_RISING_NEW_ALBUMS + "?token=%s&countryCode=%s&limit=%d&offset=%d", TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataAlbums replyDataAlbums = JsonUtil.parseReplyDataAlbums(string);
                    // Shares the ReplyDataAlbums parser and TidalAlbumsListener with the featured,
                    // discovery, genre and artist album calls, so one listener implementation can
                    // serve all of them.
                    if (replyDataAlbums != null && replyDataAlbums.isSuccess()) {
                        listener.onSuccess(replyDataAlbums);
                    } else {
                        listener.onFail(replyDataAlbums);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的最新Tracks
     */
    public synchronized void callRisingNewTracks(int offset, int limit, final TidalTracksListener listener) {
        // offset and limit are formatted with %d and passed straight through without range checks,
        // so zero or negative values reach the server unchanged.
        request = new Request.Builder()
                .url(String.format(URL_RISING_NEW_TRACKS + "?token=%s&countryCode=%s&limit=%d&offset=%d", TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataTracks replyDataTracks = JsonUtil.parseReplyDataTracks(string);
                    if (replyDataTracks != null && replyDataTracks.isSuccess()) {
                        listener.onSuccess(replyDataTracks);
                    } else {
                        listener.onFail(replyDataTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的发现Albums
     */
    public synchronized void callDiscoveryNewAlbums(int offset, int limit, final TidalAlbumsListener listener) {
        // Same shape as callRisingNewAlbums on the discovery path; only the template differs.
        request = new Request.Builder()
                .url(String.format(URL_DISCOVERY_NEW_ALBUMS + "?token=%s&countryCode=%s&limit=%d&offset=%d", TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataAlbums replyDataAlbums = JsonUtil.parseReplyDataAlbums(string);
                    if (replyDataAlbums != null && replyDataAlbums.isSuccess()) {
                        listener.onSuccess(replyDataAlbums);
                    } else {
                        listener.onFail(replyDataAlbums);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的发现Tracks
     */
    public synchronized void callDiscoveryNewTracks(int offset, int limit, final TidalTracksListener listener) {
        // Same shape as callRisingNewTracks on the discovery path, producing
        // .../discovery/new/tracks?token=...&countryCode=US&limit=<limit>&offset=<offset>.
        request = new Request.Builder()
                .url(String.format(URL_DISCOVERY_NEW_TRACKS + "?token=%s&countryCode=%s&limit=%d&offset=%d", TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            // The throws clause matches the Callback interface; every IOException raised inside is
            // still caught below and handed to onFailure, so none escapes to OkHttp.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataTracks replyDataTracks = JsonUtil.parseReplyDataTracks(string);
                    if (replyDataTracks != null && replyDataTracks.isSuccess()) {
                        listener.onSuccess(replyDataTracks);
                    } else {
                        listener.onFail(replyDataTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的流派
     */
    public synchronized void callGenres(final TidalGenresMoodsListener listener) {
        // Only token and country code are sent, with no paging, so the whole genre list is
        // expected in one reply.
        request = new Request.Builder()
                .url(String.format(URL_GENRES + "?token=%s&countryCode=%s", TOKEN, COUNTRY_CODE))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    // A body whose first character is '[' is taken as the genre list itself;
                    // anything else is handled as an error object. Only the first character is
                    // checked, so whitespace before the bracket sends the reply down the error
                    // branch.
                    if (string.startsWith("[")) {
                        List<ReplyDataGenresMoods.GenresMoodsData> data = JsonUtil.parseReplyDataGenresMoodsData(string);
                        // A null list from the parser is reported through onError with a fixed
                        // message rather than onFail, since there is no reply object to hand over.
                        if (data != null) {
                            listener.onSuccess(data);
                        } else {
                            listener.onError("data format err");
                        }
                    } else {
                        ReplyDataGenresMoods replyDataGenresMoods = JsonUtil.parseReplyDataGenres(string);
                        // Only a parsed object that reports failure reaches onFail; a null parse
                        // result and an object reporting success both end in onError("data format
                        // err"), because in this method a non-array body is never treated as a
                        // list.
                        if (replyDataGenresMoods != null && !replyDataGenresMoods.isSuccess()) {
                            listener.onFail(replyDataGenresMoods);
                        } else {
                            listener.onError("data format err");
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的流派的专辑
     */
    public synchronized void callGenresAlbums(String genresName, int offset, int limit, final TidalAlbumsListener listener) {
        // genresName goes into the path unescaped, then TOKEN, COUNTRY_CODE, limit and offset fill
        // the query; a name containing spaces or slashes would change the URL, so the caller must
        // pass a value that is already safe as one path segment.
        request = new Request.Builder()
                .url(String.format(URL_GENRES_ALBUMS + "?token=%s&countryCode=%s&limit=%d&offset=%d", genresName, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataAlbums replyDataAlbums = JsonUtil.parseReplyDataAlbums(string);
                    if (replyDataAlbums != null && replyDataAlbums.isSuccess()) {
                        listener.onSuccess(replyDataAlbums);
                    } else {
                        listener.onFail(replyDataAlbums);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的流派的Track
     */
    public synchronized void callGenresTracks(String genresName, int offset, int limit, final TidalTracksListener listener) {
        // Same URL construction as callGenresAlbums with a tracks path; the reply is parsed with
        // parseReplyDataTracks.
        request = new Request.Builder()
                .url(String.format(URL_GENRES_TRACKS + "?token=%s&countryCode=%s&limit=%d&offset=%d", genresName, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataTracks replyDataTracks = JsonUtil.parseReplyDataTracks(string);
                    if (replyDataTracks != null && replyDataTracks.isSuccess()) {
                        listener.onSuccess(replyDataTracks);
                    } else {
                        listener.onFail(replyDataTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的流派的Playlist
     */
    public synchronized void callGenresPlaylists(String genresName, int offset, int limit, final TidalPlaylistsListener listener) {
        // Same URL construction as the other genre calls with a playlists path; the reply is
        // parsed with parseReplyDataPlaylists and routed like the featured playlists call.
        request = new Request.Builder()
                .url(String.format(URL_GENRES_PLAYLISTS + "?token=%s&countryCode=%s&limit=%d&offset=%d", genresName, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataPlaylists replyDataPlaylists = JsonUtil.parseReplyDataPlaylists(string);
                    if (replyDataPlaylists != null && replyDataPlaylists.isSuccess()) {
                        listener.onSuccess(replyDataPlaylists);
                    } else {
                        listener.onFail(replyDataPlaylists);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的Moods
     */
    public synchronized void callMoods(final TidalGenresMoodsListener listener) {
        // Same structure and branching as callGenres on the moods path; both use
        // TidalGenresMoodsListener and the same JsonUtil parsers, including parseReplyDataGenres
        // for the error object.
        request = new Request.Builder()
                .url(String.format(URL_MOODS + "?token=%s&countryCode=%s", TOKEN, COUNTRY_CODE))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    // As in callGenres, the body counts as a list only when its first character is
                    // '['; otherwise only a parsed object reporting failure reaches onFail.
                    if (string.startsWith("[")) {
                        List<ReplyDataGenresMoods.GenresMoodsData> data = JsonUtil.parseReplyDataGenresMoodsData(string);
                        if (data != null) {
                            listener.onSuccess(data);
                        } else {
                            listener.onError("data format err");
                        }
                    } else {
                        ReplyDataGenresMoods replyDataGenresMoods = JsonUtil.parseReplyDataGenres(string);
                        if (replyDataGenresMoods != null && !replyDataGenresMoods.isSuccess()) {
                            listener.onFail(replyDataGenresMoods);
                        } else {
                            listener.onError("data format err");
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取TIDAL的Moods的Playlist
     */
    public synchronized void callMoodsPlaylists(String moodsName, int offset, int limit, final TidalPlaylistsListener listener) {
        // moodsName fills the path unescaped, followed by token, country code, limit and offset in
        // that order.
        request = new Request.Builder()
                .url(String.format(URL_MOODS_PLAYLISTS + "?token=%s&countryCode=%s&limit=%d&offset=%d", moodsName, TOKEN, COUNTRY_CODE, limit, offset))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataPlaylists replyDataPlaylists = JsonUtil.parseReplyDataPlaylists(string);
                    if (replyDataPlaylists != null && replyDataPlaylists.isSuccess()) {
                        listener.onSuccess(replyDataPlaylists);
                    } else {
                        listener.onFail(replyDataPlaylists);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取专辑内的歌曲
     */
    public synchronized void callAlbumTracks(String albumId, int limit, final TidalTracksListener listener) {
        // Only limit is sent, with no offset, so later pages cannot be requested through this
        // method; albumId "123" with limit 100 gives
        // .../albums/123/tracks?token=...&countryCode=US&limit=100.
        request = new Request.Builder()
                .url(String.format(URL_ALBUMS_TRACKS + "?token=%s&countryCode=%s&limit=%d", albumId, TOKEN, COUNTRY_CODE, limit))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    // Unlike most calls, this body is not logged before parsing.
                    ReplyDataTracks replyDataTracks = JsonUtil.parseReplyDataTracks(string);
                    if (replyDataTracks != null && replyDataTracks.isSuccess()) {
                        listener.onSuccess(replyDataTracks);
                    } else {
                        listener.onFail(replyDataTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取播放列表内的歌曲
     */
    public synchronized void callPlaylistTracks(String playlistId, int limit, final TidalTracksListener listener) {
        // Like callAlbumTracks, this sends limit without offset; playlistId fills the path
        // directly without escaping.
        request = new Request.Builder()
                .url(String.format(URL_PLAYLIST_TRACKS + "?token=%s&countryCode=%s&limit=%d", playlistId, TOKEN, COUNTRY_CODE, limit))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    ReplyDataTracks replyDataTracks = JsonUtil.parseReplyDataTracks(string);
                    // Logging happens after parsing here, so if the parser throws, the body is
                    // never logged and the exception is only printed by the catch below.
                    Log.d("ddd",string);
                    if (replyDataTracks != null && replyDataTracks.isSuccess()) {
                        listener.onSuccess(replyDataTracks);
                    } else {
                        listener.onFail(replyDataTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取艺人相关的专辑列表
     */
    public synchronized void callArtistAlbums(String artistId, int limit, final TidalAlbumsListener listener) {
        // artistId fills the path and only limit is sent, no offset; the reply is parsed as albums
        // and routed like the other album calls.
        request = new Request.Builder()
                .url(String.format(URL_ARTIST_ALBUM + "?token=%s&countryCode=%s&limit=%d", artistId, TOKEN, COUNTRY_CODE, limit))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    // Parsing precedes the log line here as well, so a parser exception skips
                    // logging of the raw body.
                    ReplyDataAlbums replyDataAlbums = JsonUtil.parseReplyDataAlbums(string);
                    Log.d("ddd",string);
                    if (replyDataAlbums != null && replyDataAlbums.isSuccess()) {
                        listener.onSuccess(replyDataAlbums);
                    } else {
                        listener.onFail(replyDataAlbums);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户的播放列表
     */
    public synchronized void callGetMyPlaylists(String sessionId, long userId, int offset, int limit, final TidalPlaylistsListener listener) {
        // HttpUrl.parse returns null for a string that is not an http or https URL, so a
        // tidal.base.url value without such a scheme makes newBuilder throw a NullPointerException
        // on the caller's thread before anything is enqueued. userId is a long formatted through
        // %s, so 42 becomes /users/42/playlists.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_MY_PLAYLISTS, userId)).newBuilder();

        // addQueryParameter percent-encodes its values, unlike the String.format URLs above, so a
        // session id with reserved characters is sent intact.
        builder.addQueryParameter("sessionId", sessionId);

        //令牌标识符.
        builder.addQueryParameter("token", TOKEN);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        // Parameters appear in the URL in the order they are added: sessionId, token, countryCode,
        // limit, offset, order, orderDirection.
        builder.addQueryParameter("limit", String.valueOf(limit)); //查询参数限制结果
        builder.addQueryParameter("offset", String.valueOf(offset)); //查询参数偏移结果
        builder.addQueryParameter("order", ORDER_NAME); //排序参数
        builder.addQueryParameter("orderDirection", ORDER_ASC); //排序方向

        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataPlaylists replyDataPlaylists = JsonUtil.parseReplyDataPlaylists(string);
                    // Routing matches the catalogue playlist calls, so the same
                    // TidalPlaylistsListener handles both catalogue and user playlist pages.
                    if (replyDataPlaylists != null && replyDataPlaylists.isSuccess()) {
                        listener.onSuccess(replyDataPlaylists);
                    } else {
                        listener.onFail(replyDataPlaylists);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 使用标题和描述创建一个新的播放列表
     */
    public synchronized void callCreateMyPlaylist(String sessionId, long userId, String title, String description, final TidalPlaylistItemDataListener listener) {
        // No query parameters are added to the builder; every value, including the session id,
        // goes in the form body of the POST to /users/<userId>/playlists.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_MY_PLAYLISTS, userId)).newBuilder();

        // FormBody encodes the fields as application/x-www-form-urlencoded in the order added:
        // token, sessionId, countryCode, title, description.
        requestBody = new FormBody.Builder()
                .add("token", TOKEN)
                .add("sessionId", sessionId)
                .add("countryCode", COUNTRY_CODE)
                .add("title", title)
                .add("description", description)
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    // The ETag header is read before parsing and attached to the reply only on
                    // success, so the listener receives the tag it needs for the etag argument of
                    // later track edits on the new playlist.
                    String etag = response.header("ETag");
                    Logger.d("eTag222 = " + etag);
                    ReplyDataPlaylistItemData replyDataPlaylistItemData = JsonUtil.parseReplyDataPlaylistItemData(string);
                    // A parsed reply reporting failure is sent to onError with its user message
                    // rather than to onFail.
                    if (replyDataPlaylistItemData != null && replyDataPlaylistItemData.isSuccess()) {
                        replyDataPlaylistItemData.seteTag(etag);
                        listener.onSuccess(replyDataPlaylistItemData);
                    }else if (replyDataPlaylistItemData != null){
                        listener.onError(replyDataPlaylistItemData.getUserMessage());
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除播放列表
     */
    public synchronized void callDelMyPlaylist(String sessionId, String playlistId, final TidalFavoritesAddDeleteListener listener) {
        // Same /playlists/<id> path as the info call but sent as DELETE; sessionId and countryCode
        // go in the query, and no token is sent.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_MY_PLAYLISTS_EDIT, playlistId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        // An empty form body is attached to the DELETE, so the request carries a zero-length
        // form-encoded body instead of none.
        requestBody = new FormBody.Builder()
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String string = response.body().string();
                    Logger.d("strResponse = " + string);
                    // An empty body is counted as success and delivered as onSuccess(null), so
                    // listeners must accept a null argument there.
                    if (!string.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(string);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            listener.onSuccess(replyDataBase);
                        } else {
                            // Failures go to onError with the server's user message, or with the
                            // fixed text when parsing gave null; this delete path never calls
                            // onFail.
                            listener.onError(replyDataBase != null ? replyDataBase.getUserMessage() : "data format err");
                        }
                    }else{
                        listener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从播放列表删除歌曲
     */
    public synchronized void callDelMyPlaylistTrack(String sessionId, String playlistId, int itemId, String etag, final TidalFavoritesAddDeleteListener mFavListener) {
        // itemId is an int formatted through %s, so item 3 in playlist "abc" gives
        // /playlists/abc/items/3, with sessionId and countryCode added as query parameters.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_MY_PLAYLISTS_TRACK_DEL, playlistId, itemId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .build();
        request = new Request.Builder()
                .url(builder.build())
                .header("If-None-Match", etag)
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    // Same result handling as callDelMyPlaylist: an empty body means
                    // onSuccess(null), and a failed or unparsable reply goes to onError.
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onError(replyDataBase != null ? replyDataBase.getUserMessage() : "data format err");
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 批量从播放列表中删除track
     */
    public synchronized void callDelMyPlaylistTrackBatch(String sessionId, String playlistId, String itemIds, String etag, final TidalFavoritesAddDeleteListener listener) {
        // itemIds is a string written into the last path segment exactly as given, so the caller
        // decides how several ids are joined; HttpUrl.parse then normalizes the resulting URL.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_MY_PLAYLISTS_TRACK_DEL, playlistId, itemIds)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .header("If-None-Match", etag)
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String string = response.body().string();
                    Logger.d("strResponse = " + string);
                    if (!string.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(string);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            listener.onSuccess(replyDataBase);
                        } else {
                            listener.onError(replyDataBase != null ? replyDataBase.getUserMessage() : "data format err");
                        }
                    }else{
                        listener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加播放列表的歌曲
     */
    public synchronized void callAddMyPlaylistTrack(String sessionId, String playlistId, String trackIds, int toIndex, String etag, final TidalMyPlaylistTrackListener listener) {
        // Posts to the playlist's tracks path; trackIds is sent as one form field exactly as
        // passed, and toIndex as its decimal string, so toIndex 0 is sent as "0". String.valueOf
        // on a null trackIds would send the text "null".
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_PLAYLIST_TRACKS, playlistId)).newBuilder();

        requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("countryCode", COUNTRY_CODE)
                .add("trackIds", String.valueOf(trackIds))
                .add("toIndex", String.valueOf(toIndex))
                .build();
        request = new Request.Builder()
                .url(builder.build())
                .header("If-None-Match", etag)
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    // The body is parsed before the empty check, and an empty body still produces
                    // onSuccess(null) whatever the parser returned.
                    ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(string);
                    if (!string.equals("")) {
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            listener.onSuccess(replyDataBase);
                        }else if (replyDataBase != null){
                            listener.onError(replyDataBase.getUserMessage());
                        }
                    }else{
                        listener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取播放列表信息
     */
    public synchronized void callGetMyPlaylistInfo(String playlistUuid, final TidalPlaylistItemDataListener listener) {
        // playlistUuid fills /playlists/<uuid>, and token and country code are the only query
        // parameters, so no session is needed for this read.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_PLAYLIST_INFO, playlistUuid)).newBuilder();

        builder.addQueryParameter("token", TOKEN);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    // header returns null when the response has no ETag, in which case null is
                    // stored on the reply by seteTag below.
                    String etag = response.header("ETag");
                    ReplyDataPlaylistItemData replyDataPlaylistItemData = JsonUtil.parseReplyDataPlaylistItemData(string);
                    if (replyDataPlaylistItemData != null && replyDataPlaylistItemData.isSuccess()) {
                        replyDataPlaylistItemData.seteTag(etag);
                        listener.onSuccess(replyDataPlaylistItemData);
                    }else{
                        // A failed reply passes its user message to onError, and a null parse
                        // result passes the fixed text.
                        listener.onError(replyDataPlaylistItemData != null ? replyDataPlaylistItemData.getUserMessage() : "data format err");
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 获取收藏的播放列表
     */
    public synchronized void callGetFavoritesPlaylists(String sessionId, long userId, int offset, int limit, final TidalFavoritesPlaylistsListener listener) {
        // userId fills /users/<userId>/favorites/playlists; the query layout matches
        // callGetMyPlaylists: session, token, country, paging, then name ascending order.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_PLAYLISTS, userId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("token", TOKEN); //令牌标识符
        builder.addQueryParameter("countryCode", COUNTRY_CODE);
        builder.addQueryParameter("limit", String.valueOf(limit)); //查询参数限制结果
        builder.addQueryParameter("offset", String.valueOf(offset)); //查询参数偏移结果
        builder.addQueryParameter("order", ORDER_NAME); //排序参数
        builder.addQueryParameter("orderDirection", ORDER_ASC); //排序方向

        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataFavoritesPlaylists replyDataFavoritesPlaylists = JsonUtil.parseReplyDataFavoritesPlaylists(string);
                    // The reply type is ReplyDataFavoritesPlaylists, not ReplyDataPlaylists, so
                    // favourite pages need their own listener type.
                    if (replyDataFavoritesPlaylists != null && replyDataFavoritesPlaylists.isSuccess()) {
                        listener.onSuccess(replyDataFavoritesPlaylists);
                    } else {
                        listener.onFail(replyDataFavoritesPlaylists);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取收藏的专辑
     */
    public synchronized void callGetFavoritesAlbums(String sessionId, long userId, int offset, int limit, final TidalFavoritesAlbumsListener listener) {
        // Same query layout as the favourite playlists call on the albums path; paging values are
        // converted with String.valueOf, so limit 20 is sent as "20".
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_ALBUMS, userId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("token", TOKEN); //令牌标识符
        builder.addQueryParameter("countryCode", COUNTRY_CODE);
        builder.addQueryParameter("limit", String.valueOf(limit)); //查询参数限制结果
        builder.addQueryParameter("offset", String.valueOf(offset)); //查询参数偏移结果
        builder.addQueryParameter("order", ORDER_NAME); //排序参数
        builder.addQueryParameter("orderDirection", ORDER_ASC); //排序方向
        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataFavoritesAlbums replyDataFavoritesAlbums = JsonUtil.parseReplyDataFavoritesAlbums(string);
                    // A null parse result falls into the else branch and reaches onFail as null.
                    if (replyDataFavoritesAlbums != null && replyDataFavoritesAlbums.isSuccess()) {
                        listener.onSuccess(replyDataFavoritesAlbums);
                    } else {
                        listener.onFail(replyDataFavoritesAlbums);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取收藏的歌曲
     */
    public synchronized void callGetFavoritesTracks(String sessionId, long userId, int offset, int limit, final TidalFavoritesTracksListener listener) {
        // Same query layout as the other favourites lists on the tracks path; the reply is parsed
        // with parseReplyDataFavoritesTracks.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_TRACKS, userId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("token", TOKEN); //令牌标识符
        builder.addQueryParameter("countryCode", COUNTRY_CODE);
        builder.addQueryParameter("limit", String.valueOf(limit)); //查询参数限制结果
        builder.addQueryParameter("offset", String.valueOf(offset)); //查询参数偏移结果
        builder.addQueryParameter("order", ORDER_NAME); //排序参数
        builder.addQueryParameter("orderDirection", ORDER_ASC); //排序方向
        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataFavoritesTracks replyDataFavoritesTracks = JsonUtil.parseReplyDataFavoritesTracks(string);
                    if (replyDataFavoritesTracks != null && replyDataFavoritesTracks.isSuccess()) {
                        listener.onSuccess(replyDataFavoritesTracks);
                    } else {
                        listener.onFail(replyDataFavoritesTracks);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取收藏的艺人
     */
    public synchronized void callGetFavoritesArists(String sessionId, long userId, int offset, int limit, final TidalFavoritesArtistsListener listener) {
        // Same query layout as the other favourites lists on the artists path; the reply is parsed
        // with parseReplyDataFavoritesArtists.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_ARTISTS, userId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("token", TOKEN); //令牌标识符
        builder.addQueryParameter("countryCode", COUNTRY_CODE);
        builder.addQueryParameter("limit", String.valueOf(limit)); //查询参数限制结果
        builder.addQueryParameter("offset", String.valueOf(offset)); //查询参数偏移结果
        builder.addQueryParameter("order", ORDER_NAME); //排序参数
        builder.addQueryParameter("orderDirection", ORDER_ASC); //排序方向

        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Log.d("ddd",string);
                    ReplyDataFavoritesArtists replyDataFavoritesArtists = JsonUtil.parseReplyDataFavoritesArtists(string);
                    if (replyDataFavoritesArtists != null && replyDataFavoritesArtists.isSuccess()) {
                        listener.onSuccess(replyDataFavoritesArtists);
                    } else {
                        listener.onFail(replyDataFavoritesArtists);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加收藏歌曲
     */
    public synchronized void callAddFavoritesTrack(String sessionId, long userId, long trackId, final TidalFavoritesAddDeleteListener mFavListener) {
        // sessionId and countryCode go in the query while token and the track id go in the POST
        // form, so one request splits its values between the URL and the body.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_TRACKS, userId)).newBuilder();
        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        // trackId is a long converted with String.valueOf, so track 7 is posted as trackId=7.
        requestBody = new FormBody.Builder()
                .add("token", TOKEN)
                .add("trackId", String.valueOf(trackId))
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    // An empty body means success with null; a non-empty reply that parses to null
                    // or reports failure goes to onFail, unlike the playlist edit calls, which use
                    // onError.
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onFail(replyDataBase);
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加收藏专辑
     */
    public synchronized void callAddFavoritesAlbum(String sessionId, long userId, int albumId, final TidalFavoritesAddDeleteListener mFavListener) {
        // albumId is an int here while the track variant takes a long; both are converted with
        // String.valueOf for the form field.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_ALBUMS, userId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .add("token", TOKEN)
                .add("albumId", String.valueOf(albumId))
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    // Same result handling as callAddFavoritesTrack: empty body to
                    // onSuccess(null), anything else unsuccessful to onFail, possibly with null.
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onFail(replyDataBase);
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加收藏歌单
     */
    public synchronized void callAddFavoritesPlaylist(String sessionId, long userId, String playlistUuid, final TidalFavoritesAddDeleteListener listener) {
        // Playlists are identified by their uuid string and posted as the uuid form field;
        // String.valueOf on a null uuid would send the text "null".
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_PLAYLISTS, userId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .add("token", TOKEN)
                .add("uuid", String.valueOf(playlistUuid))
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            listener.onSuccess(replyDataBase);
                        } else {
                            listener.onFail(replyDataBase);
                        }
                    }else{
                        listener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加收藏艺人
     */
    public synchronized void callAddFavoritesArtist(String sessionId, long userId, int artistId, final TidalFavoritesAddDeleteListener mFavListener) {
        // artistId is an int posted as the artistId form field next to the token, with session and
        // country code in the query.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_ARTISTS, userId)).newBuilder();
        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .add("token", TOKEN)
                .add("artistId", String.valueOf(artistId))
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    // Result handling matches the other favourite additions, so every favourite
                    // add reports through the same TidalFavoritesAddDeleteListener methods.
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onFail(replyDataBase);
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除收藏歌曲
     */
    public synchronized void callDelFavoritesTrack(String sessionId, long userId, long trackId, final TidalFavoritesAddDeleteListener mFavListener) {
        // Both ids go into the path through URL_FAVORITES_TRACKS_DELETE; for user 42 and track 7
        // the path ends /users/42/favorites/tracks/7, and no token is sent.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_TRACKS_DELETE, userId, trackId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        // An empty form body is attached to the DELETE, as in the playlist deletion calls.
        requestBody = new FormBody.Builder()
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    // Like the favourite additions, an empty body is success with null, and any
                    // other unsuccessful outcome goes to onFail, possibly with null.
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onFail(replyDataBase);
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除收藏专辑
     */
    public synchronized void callDelFavoritesAlbum(String sessionId, long userId, int albumId, final TidalFavoritesAddDeleteListener mFavListener) {
        // The int albumId becomes the last path segment, e.g. /users/42/favorites/albums/9 for
        // album 9.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_ALBUMS_DELETE, userId, albumId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onFail(replyDataBase);
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除收藏歌单
     */
    public synchronized void callDelFavoritesPlaylist(String sessionId, long userId, String playlistUuid, final TidalFavoritesAddDeleteListener listener) {
        // The playlist uuid becomes the last path segment unescaped, after the user id.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_PLAYLISTS_DELETE, userId, playlistUuid)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            listener.onSuccess(replyDataBase);
                        } else {
                            listener.onFail(replyDataBase);
                        }
                    }else{
                        listener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除收藏艺人
     */
    public synchronized void callDelFavoritesArtist(String sessionId, long userId, int artistId, final TidalFavoritesAddDeleteListener mFavListener) {
        // The int artistId becomes the last path segment, after the user id.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_FAVORITES_ARTISTS_DELETE, userId, artistId)).newBuilder();

        builder.addQueryParameter("sessionId", sessionId);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);

        requestBody = new FormBody.Builder()
                .build();

        request = new Request.Builder()
                .url(builder.build())
                .delete(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mFavListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Logger.d("strResponse = " + strResponse);
                    // Same result routing as the other favourite removals: empty body to
                    // onSuccess(null), otherwise onSuccess or onFail by isSuccess.
                    if (!strResponse.equals("")) {
                        ReplyDataBase replyDataBase = JsonUtil.parseReplyDataBase(strResponse);
                        if (replyDataBase != null && replyDataBase.isSuccess()) {
                            mFavListener.onSuccess(replyDataBase);
                        } else {
                            mFavListener.onFail(replyDataBase);
                        }
                    }else{
                        mFavListener.onSuccess(null);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据查询查找艺人，专辑，曲目和/或播放列表
     */
    public synchronized void callSearch(String searchNames, String searchTypes, int offset, int limit, final TidalSearchListener listener) {
        // String.format with no arguments returns the template unchanged here; the query values
        // are then added through the builder, so spaces and punctuation in searchNames are
        // percent-encoded.
        HttpUrl.Builder builder = HttpUrl.parse(String.format(URL_SEARCH)).newBuilder();

        builder.addQueryParameter("query", searchNames);
        // searchTypes is sent as a single types parameter exactly as the caller joined it.
        builder.addQueryParameter("types", searchTypes);
        builder.addQueryParameter("token", TOKEN);
        builder.addQueryParameter("countryCode", COUNTRY_CODE);
        builder.addQueryParameter("limit", String.valueOf(limit)); //查询参数限制结果
        builder.addQueryParameter("offset", String.valueOf(offset)); //查询参数偏移结果
        request = new Request.Builder()
                .url(builder.build())
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    Log.d("ddd",strResponse);
                    ReplyDataSearchResult replyDataSearchResult = JsonUtil.parseReplyDataSearchResult(strResponse);
                    // A null parse result reaches onFail as null, as in the catalogue calls.
                    if (replyDataSearchResult != null && replyDataSearchResult.isSuccess()) {
                        listener.onSuccess(replyDataSearchResult);
                    } else {
                        listener.onFail(replyDataSearchResult);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录Tidal
     */
    public synchronized void login(String loginName, String pass, final TidalLoginListener listener) {
        // Credentials are posted form-encoded in the request body, not in the URL; no session or
        // country code is sent.
        requestBody = new FormBody.Builder()
                .add("token", TOKEN)
                .add("username", loginName)
                .add("password", pass)
                .build();
        request = new Request.Builder()
                .url(URL_LOGIN)
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String strResponse = response.body().string();
                    ReplyDataLoginAndMember replyDataLogin = JsonUtil.parseReplyDataLogin(strResponse);

                    // Unlike the catalogue calls, a null parse result is reported through onError,
                    // so onFail here always receives a non-null reply.
                    if (replyDataLogin == null) {
                        listener.onError("data format err");
                    } else if (replyDataLogin.isSuccess()) {
                        listener.onSuccess(replyDataLogin);
                    } else {
                        listener.onFail(replyDataLogin);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取member信息
     */
    public synchronized void getMemberData(long userId, String sessionId, final TidalGetMemberDataListener listener) {
        // Format arguments are the user id for the path and the session id for the query; because
        // the template ends in a slash, the URL reads .../users/42/?sessionId=<id>, with the
        // session id unescaped.
        request = new Request.Builder()
                .url(String.format(URL_GET_MEMBER_DATA + "?sessionId=%s", userId, sessionId))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    ReplyDataLoginAndMember replyData = JsonUtil.parseReplyDataLogin(string);
                    if (replyData == null) {
                        listener.onError("data format err");
                        // The return keeps a null reply from reaching setSessionId below.
                        return;
                    }
                    // The session id used for the request is written onto the reply, so the
                    // listener receives a member object carrying that session whatever the body
                    // contained.
                    replyData.setSessionId(sessionId);
                    if (replyData.isSuccess()) {
                        listener.onSuccess(replyData);
                    } else {
                        listener.onFail(replyData);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登出
     */
    public synchronized void logout(String sessionId, final TidalLoginListener listener) {
        // Only the session id is posted; no token or country code.
        requestBody = new FormBody.Builder()
                .add("sessionId", sessionId)
                .build();
        request = new Request.Builder()
                .url(URL_LOGOUT)
                .post(requestBody)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    // An empty body counts as a successful logout and is delivered as
                    // onSuccess(null).
                    if (string.equals("")) {
                        listener.onSuccess(null);
                    }else{
                        ReplyDataLoginAndMember bean = JsonUtil.parseReplyDataLogin(string);
                        // If parsing returns null, calling isSuccess throws a
                        // NullPointerException, which the generic catch below turns into onError.
                        if (!bean.isSuccess()) {
                            listener.onFail(bean);
                        } else {
                            listener.onSuccess(bean);
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }catch (Exception e) {
                    // Here, unlike most methods, unexpected exceptions do reach the listener as
                    // onError, with the exception's message, which can be null.
                    listener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取音源的地址
     */
    public synchronized void getStreamUrl(long trackId, String sessionId, String audioMode, final TidalStreamUrlListener listener) {
        // trackId fills the path, and the query carries token, country code, session id and
        // audioMode as soundQuality, in that order; track 7 with audioMode "HIGH" gives
        // .../tracks/7/streamUrl?token=...&countryCode=US&sessionId=<id>&soundQuality=HIGH, with
        // no escaping of sessionId or audioMode.
        request = new Request.Builder()
                .url(String.format(URL_GET_STREAM_URL + "?token=%s&countryCode=%s&sessionId=%s&soundQuality=%s", String.valueOf(trackId), TOKEN, COUNTRY_CODE, sessionId, audioMode))
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    ReplyDataStreamUrl replyData = JsonUtil.parseReplyDataStreamUrl(string);
                    // No null check comes before isSuccess, so a null parse result throws and is
                    // reported through the onError in the generic catch below.
                    if (replyData.isSuccess()) {
                        listener.onSuccess(replyData);
                    } else {
                        listener.onFail(replyData);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } catch (Exception e) {
                    // As in logout, unexpected exceptions are passed to onError as well as
                    // printed, so the listener always gets some callback unless the listener
                    // itself throws.
                    listener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
