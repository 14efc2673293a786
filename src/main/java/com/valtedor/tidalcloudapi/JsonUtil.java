/*
 * Turns JSON reply text into the reply objects of the data package, with one static method per
 * target type and one extra method that reads a bare JSON array into a list of GenresMoodsData.
 * Each method builds a Gson with default settings. JSON keys therefore match Java field names
 * exactly, and keys with no matching field are ignored. Every method catches any exception from
 * parsing, prints its stack trace and returns null, so a caller sees malformed input and a null
 * result the same way. The listener interfaces in this package take the same types in their
 * callbacks.
 */
package com.valtedor.tidalcloudapi;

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
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state.
 */
public class JsonUtil {
    // gson解析ReplyDataPlaylists
    public static ReplyDataPlaylists parseReplyDataPlaylists(String json) {
        // A new Gson per call keeps each method independent; the pattern repeats in every method
        // below, so a change to parsing settings such as a date format must be made in each one.
        Gson gson = new Gson();
        // Starts as null so that a failed parse falls through to return null.
        ReplyDataPlaylists dataPlaylists = null;
        try {
            // Gson returns null for null input and throws on malformed text or on a value it can't
            // convert into a field, for example a string in a Date field it can't read; either way
            // this method returns null.
            dataPlaylists = gson.fromJson(json, ReplyDataPlaylists.class);
        }catch (Exception e) {
            // The exception goes only to standard error and callers get no message, so a null
            // return must be checked before use.
            e.printStackTrace();
        }
        return dataPlaylists;
    } // parseReplyDataPlaylists

    // gson解析ReplyDataPlaylistItemData
    public static ReplyDataPlaylistItemData parseReplyDataPlaylistItemData(String json) {
        Gson gson = new Gson();
        ReplyDataPlaylistItemData dataPlaylistItemData = null;
        try {
            dataPlaylistItemData = gson.fromJson(json, ReplyDataPlaylistItemData.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataPlaylistItemData;
    } // parseReplyDataPlaylistItemData

    // gson解析ReplyDataFavoritesPlaylists
    public static ReplyDataFavoritesPlaylists parseReplyDataFavoritesPlaylists(String json) {
        Gson gson = new Gson();
        ReplyDataFavoritesPlaylists dataFavoritesPlaylists = null;
        try {
            dataFavoritesPlaylists = gson.fromJson(json, ReplyDataFavoritesPlaylists.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataFavoritesPlaylists;
    } // parseReplyDataFavoritesPlaylists

    // gson解析ReplyDataAlbums
    public static ReplyDataAlbums parseReplyDataAlbums(String json) {
        Gson gson = new Gson();
        ReplyDataAlbums dataAlbums = null;
        try {
            dataAlbums = gson.fromJson(json, ReplyDataAlbums.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataAlbums;
    } // parseReplyDataAlbums

    // gson解析ReplyDataFavoritesAlbums
    public static ReplyDataFavoritesAlbums parseReplyDataFavoritesAlbums(String json) {
        Gson gson = new Gson();
        ReplyDataFavoritesAlbums dataFavoritesAlbums = null;
        try {
            dataFavoritesAlbums = gson.fromJson(json, ReplyDataFavoritesAlbums.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataFavoritesAlbums;
    } // parseReplyDataFavoritesAlbums

    // gson解析ReplyDataTracks
    public static ReplyDataTracks parseReplyDataTracks(String json) {
        Gson gson = new Gson();
        ReplyDataTracks dataTracks = null;
        try {
            dataTracks = gson.fromJson(json, ReplyDataTracks.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataTracks;
    } // parseReplyDataTracks

    // gson解析ReplyDataFavoritesTracks
    public static ReplyDataFavoritesTracks parseReplyDataFavoritesTracks(String json) {
        Gson gson = new Gson();
        ReplyDataFavoritesTracks dataFavoritesTracks = null;
        try {
            dataFavoritesTracks = gson.fromJson(json, ReplyDataFavoritesTracks.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataFavoritesTracks;
    } //parseReplyDataFavoritesTracks

    // gson解析ReplyDataBase
    public static ReplyDataBase parseReplyDataBase(String json) {
        Gson gson = new Gson();
        ReplyDataBase dataBase = null;
        try {
            // ReplyDataBase is the parent of the favorites, genres, search and videos reply types
            // here, so this reads only the shared fields and drops any keys that belong to a
            // subclass.
            dataBase = gson.fromJson(json, ReplyDataBase.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataBase;
    } // parseReplyDataBase

    // gson解析ReplyDataFavoritesArtists
    public static ReplyDataFavoritesArtists parseReplyDataFavoritesArtists(String json) {
        Gson gson = new Gson();
        ReplyDataFavoritesArtists dataFavoritesArtists = null;
        try {
            dataFavoritesArtists = gson.fromJson(json, ReplyDataFavoritesArtists.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataFavoritesArtists;
    }// parseReplyDataFavoritesArtists

    // gson解析ReplyDataLoginAndMember
    public static ReplyDataLoginAndMember parseReplyDataLogin(String json) {
        Gson gson = new Gson();
        ReplyDataLoginAndMember dataLogin = null;
        try {
            // The method name says login, but the target is ReplyDataLoginAndMember, the type that
            // both TidalLoginListener and TidalGetMemberDataListener take.
            dataLogin = gson.fromJson(json, ReplyDataLoginAndMember.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataLogin;
    }// parseReplyDataLogin

    // gson解析ReplyDataStreamUrl
    public static ReplyDataStreamUrl parseReplyDataStreamUrl(String json) {
        Gson gson = new Gson();
        ReplyDataStreamUrl dataStreamUrl = null;
        try {
            dataStreamUrl = gson.fromJson(json, ReplyDataStreamUrl.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataStreamUrl;
    }// parseReplyDataStreamUrl

    // gson解析ReplyDataGenresMoods
    public static ReplyDataGenresMoods parseReplyDataGenres(String json) {
        Gson gson = new Gson();
        ReplyDataGenresMoods dataGenres = null;
        try {
            // The ReplyDataGenresMoods wrapper declares no fields of its own, so only inherited
            // ReplyDataBase fields get filled; the entry list is read by the next method from a
            // bare array.
            dataGenres = gson.fromJson(json, ReplyDataGenresMoods.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataGenres;
    }// parseReplyDataGenres

    // gson解析GenresMoodsData列表
    public static List<ReplyDataGenresMoods.GenresMoodsData> parseReplyDataGenresMoodsData(String json) {
        Gson gson = new Gson();
        List<ReplyDataGenresMoods.GenresMoodsData> genresMoodsData = null;
        try {
            // The anonymous TypeToken subclass keeps the element type at run time; with a plain
            // List.class, Gson would fill the list with maps instead of GenresMoodsData. Input
            // must be a top-level JSON array of objects; a top-level JSON object throws and yields
            // null.
            genresMoodsData = gson.fromJson(json, new TypeToken<List<ReplyDataGenresMoods.GenresMoodsData>>() {}.getType());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return genresMoodsData;
    }// parseReplyDataGenresMoodsData

    // gson解析ReplyDataSearchResult
    public static ReplyDataSearchResult parseReplyDataSearchResult(String json) {
        Gson gson = new Gson();
        ReplyDataSearchResult dataSearchResult = null;
        try {
            // Each section of the search result is parsed into its own nested reply type in the
            // same pass; sections absent from the JSON stay null.
            dataSearchResult = gson.fromJson(json, ReplyDataSearchResult.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dataSearchResult;
    }// parseReplyDataSearchResult
} // class JsonUtil
