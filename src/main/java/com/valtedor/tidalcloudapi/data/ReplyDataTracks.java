/*
 * Models one page of tracks and doubles as the app's song record: ItemData holds the service's
 * track fields and, beside them, members filled only for a local song, with tidalSong telling the
 * two kinds apart. getStreamReadyItems filters the parsed page down to the tracks whose
 * streamReady flag is set. Artist and Album are static nested classes, so they can be built
 * without a reply around them.
 */
package com.valtedor.tidalcloudapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of tracks. ItemData also carries a local song for the players (see TidalUtil.convertLocalSong);
 * the local members are never in the service's JSON.
 */
public class ReplyDataTracks extends ReplyDataBase {

    /**
     * Null on a reply without an items key; getItems then returns null, while getStreamReadyItems
     * returns an empty list.
     */
    private List<ItemData> items;

    public List<ItemData> getItems() {
        return items;
    }

    public void setItems(List<ItemData> items) {
        this.items = items;
    }

    /**
     * The items that can be streamed, in their order. A reply without items gives an empty list.
     */
    public List<ItemData> getStreamReadyItems() {
        // A new list on each call, so adding to or removing from it leaves items unchanged.
        List<ItemData> list = new ArrayList<>();
        if (items == null) return list;
        for (ItemData item : items) {
            // Example: items A (ready), B (not ready), C (ready) give [A, C]. Each element is
            // expected to be non-null.
            if (item.isStreamReady()) list.add(item);
        }
        return list;
    }

    @Override
    public String toString() {
        // Prints the base part first, then each ItemData through its own toString.
        return super.toString() + "ReplyDataTracks{" +
                "items=" + items +
                '}';
    }

    /**
     * One artist of a track, used both for the single artist field and for each element of the
     * artists list.
     */
    public static class Artist {

        /**
         * An int, while ItemData.id is a long.
         */
        private int id;
        private String name;
        private String type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Artist{" + "id=" + id + ", name='" + name + '\'' + ", type='" + type + '\'' + '}';
        }
    }

    public static class Album {

        private int id;
        private String title;
        /**
         * Kept as the service's text; nothing here turns it into an address.
         */
        private String cover;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        @Override
        public String toString() {
            return "Album{" + "id=" + id + ", title='" + title + '\'' + ", cover='" + cover + '\'' + '}';
        }
    }

    /**
     * Static with a no-argument constructor, so Gson runs the field initialisers and a parsed
     * track has tidalSong true. duration is in seconds for a service track and as given by
     * SongData (milliseconds) for a local song.
     */
    public static class ItemData {

        /**
         * A long, unlike the int ids of Artist and Album.
         */
        private long id;
        private String title;
        /**
         * Example: a three-minute track is 180 from the service and 180000 for a local song.
         */
        private long duration;
        private String version;
        private String url;
        /**
         * False when the key is missing, so getStreamReadyItems drops such a track.
         */
        private boolean streamReady;
        private String audioQuality;
        private Artist artist;
        /**
         * Filled independently of artist; either one can be null on its own.
         */
        private List<Artist> artists;
        private Album album;

        // local song members
        private boolean tidalSong = true;
        /**
         * Like the local members below, stays at 0 or null on a parsed service track, since the
         * JSON never has these keys.
         */
        private long albumId;
        private String publishYear;
        private String musicformat;
        private String localSongCoverUri;
        /**
         * In Hz together with bitPerSample in bits: a 44100 Hz 16-bit file gives 44100 and 16;
         * both stay 0 for a service track.
         */
        private int sampleRate;
        private int bitPerSample;

        /**
         * Also how a local song is built: tidalSong starts true, so it stays marked as a service
         * track until setTidalSong(false) is called.
         */
        public ItemData() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getVersion() {
            return version;
        }

        /**
         * The track's page for a service track, the file path for a local song.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isStreamReady() {
            return streamReady;
        }

        public void setStreamReady(boolean streamReady) {
            this.streamReady = streamReady;
        }

        public String getAudioQuality() {
            return audioQuality;
        }

        public void setAudioQuality(String audioQuality) {
            this.audioQuality = audioQuality;
        }

        public Artist getArtist() {
            return artist;
        }

        public void setArtist(Artist artist) {
            this.artist = artist;
        }

        public List<Artist> getArtists() {
            return artists;
        }

        public void setArtists(List<Artist> artists) {
            this.artists = artists;
        }

        public Album getAlbum() {
            return album;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }

        public boolean isTidalSong() {
            // True for every parsed track and for any new ItemData unless setTidalSong(false) was
            // called.
            return tidalSong;
        }

        public void setTidalSong(boolean tidalSong) {
            this.tidalSong = tidalSong;
        }

        public long getAlbumId() {
            return albumId;
        }

        public void setAlbumId(long albumId) {
            this.albumId = albumId;
        }

        public String getPublishYear() {
            return publishYear;
        }

        public void setPublishYear(String publishYear) {
            this.publishYear = publishYear;
        }

        public String getMusicformat() {
            return musicformat;
        }

        public void setMusicformat(String musicformat) {
            this.musicformat = musicformat;
        }

        public String getLocalSongCoverUri() {
            return localSongCoverUri;
        }

        public void setLocalSongCoverUri(String localSongCoverUri) {
            this.localSongCoverUri = localSongCoverUri;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public int getBitPerSample() {
            return bitPerSample;
        }

        public void setBitPerSample(int bitPerSample) {
            this.bitPerSample = bitPerSample;
        }

        @Override
        public String toString() {
            // Leaves out version, artists and every local member except tidalSong.
            return "ItemData{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", duration=" + duration +
                    ", url='" + url + '\'' +
                    ", streamReady=" + streamReady +
                    ", audioQuality='" + audioQuality + '\'' +
                    ", artist=" + artist +
                    ", album=" + album +
                    ", tidalSong=" + tidalSong +
                    '}';
        }
    }
}
