/*
 * Keeps in-memory sets of album, track and playlist ids so callers can test whether an id is
 * present and add, remove or clear ids; nothing here saves them.
 */
package com.valtedor.hifiman.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class MyMusicDataObject {

    private static MyMusicDataObject mMyMusic;
    private final Context content;

    private Set<Integer> albumIds = new HashSet<>();
    private Set<Long> trackIds = new HashSet<>();
    private Set<String> playlistIds = new HashSet<>();

    /**
     * The constructor is public, so code may build a separate instance beside the shared one from
     * getInstance, each with its own sets.
     */
    public MyMusicDataObject(Context context) {
        this.content = context;

    }

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static MyMusicDataObject getInstance(Context context) {
        if (mMyMusic == null) {
            synchronized (MyMusicDataObject.class) {
                if (mMyMusic == null) {
                    mMyMusic = new MyMusicDataObject(context);
                }
            }
        }
        return mMyMusic;
    }

    /**
     * The long parameter boxes to Long to match Set<Long>; an Integer key would never match.
     */
    public boolean containTrack(long trackId) {
        return trackIds.contains(trackId);
    }

    public boolean containAlbum(int albumId) {
        return albumIds.contains(albumId);
    }

    public boolean containPlaylist(String playlistId) {
        return playlistIds.contains(playlistId);
    }

    /**
     * Adding an id already present has no effect, and removing an absent one does nothing.
     */
    public void addAlbum(int albumId) {
        albumIds.add(albumId);
    }

    public void addTrack(long trackId) {
        trackIds.add(trackId);
    }

    public void addPlaylist(String playlistId) {
        playlistIds.add(playlistId);
    }

    public void removeTrack(long trackId) {
        trackIds.remove(trackId);
    }

    public void removeAlbum(int albumId) {
        albumIds.remove(albumId);
    }

    public void removePlaylist(String playlistId) {
        playlistIds.remove(playlistId);
    }

    public void clearAll() {
        albumIds.clear();
        playlistIds.clear();
        trackIds.clear();
    }
}
