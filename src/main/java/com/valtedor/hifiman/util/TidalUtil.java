package com.valtedor.hifiman.util;

import android.widget.CompoundButton;

import com.valtedor.hifiman.data.SongData;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the streaming service's data: cover image URLs, track lookups, and local songs in
 * the shape the players take.
 */
public class TidalUtil {

    /**
     * A cover id such as "ab12-cd34" becomes the image path "ab12/cd34". A missing id gives "".
     */
    public static String convertCoverId(String coverId) {
        if (coverId == null) return "";
        return coverId.replace("-", "/");
    }

    public static String convertCoverUrl(String coverId, int size) {
        return convertCoverUrl(coverId, size, size);
    }

    /**
     * For example ("ab12-cd34", 320, 214) gives BASE_IMAGE_URL + "ab12/cd34/320x214.jpg".
     */
    public static String convertCoverUrl(String coverId, int width, int height) {
        return CloudApi.BASE_IMAGE_URL + convertCoverId(coverId) + "/" + width + "x" + height + ".jpg";
    }

    /**
     * True when the list holds a track with the same id as item.
     */
    public static boolean contain(List<ReplyDataTracks.ItemData> list, ReplyDataTracks.ItemData item) {
        if (list == null) return false;
        for (ReplyDataTracks.ItemData data : list) {
            if (data.getId() == item.getId()) return true;
        }
        return false;
    }

    /**
     * Local songs as ItemData for the players: the url is the file path, tidalSong is false, and
     * the artist and album names become one Artist and an Album whose id is the media album id.
     */
    public static List<ReplyDataTracks.ItemData> convertLocalSong(List<SongData> songs) {
        List<ReplyDataTracks.ItemData> list = new ArrayList<>();
        if (songs == null) return list;
        for (SongData song : songs) {
            ReplyDataTracks.ItemData item = new ReplyDataTracks.ItemData();
            item.setTidalSong(false);
            item.setId(song.getMusicId());
            item.setTitle(song.getTitle());
            item.setUrl(song.getUri());
            item.setDuration(song.getDuration());
            item.setAlbumId(song.getAlbumId());
            item.setPublishYear(song.getPublishYear());
            item.setMusicformat(song.getMusicformat());
            item.setLocalSongCoverUri(song.getCoverUri());
            item.setSampleRate(song.getSampleRate());
            item.setBitPerSample(song.getBitPerSample());
            item.setStreamReady(true);

            ReplyDataTracks.Artist artist = new ReplyDataTracks.Artist();
            artist.setName(song.getArtist());
            item.setArtist(artist);
            List<ReplyDataTracks.Artist> artists = new ArrayList<>();
            artists.add(artist);
            item.setArtists(artists);

            ReplyDataTracks.Album album = new ReplyDataTracks.Album();
            album.setId((int) song.getAlbumId());
            album.setTitle(song.getAlbum());
            item.setAlbum(album);
            list.add(item);
        }
        return list;
    }

    /** Sets a toggle's state without its change listener firing, then puts the listener back. */
    public static void setCheckedQuietly(CompoundButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
