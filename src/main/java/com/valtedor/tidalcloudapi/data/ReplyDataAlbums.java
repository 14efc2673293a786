/*
 * Holds one page of album results as a list of ItemData on top of the fields of ReplyDataBase.
 * Each ItemData is a plain holder of getters and setters. Because ItemData is a non-static inner
 * class, every instance is tied to an enclosing ReplyDataAlbums.
 */
package com.valtedor.tidalcloudapi.data;

import java.util.List;

/**
 * One page of albums. An album's artist and
 * artists reuse ReplyDataTracks.Artist.
 */
public class ReplyDataAlbums extends ReplyDataBase {

    /**
     * Null until setItems is called; toString then prints "items=null".
     */
    private List<ItemData> items;

    public List<ItemData> getItems() {
        return items;
    }

    public void setItems(List<ItemData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // The base class text comes first, with no separator before "ReplyDataAlbums{".
        return super.toString() + "ReplyDataAlbums{" +
                "items=" + items +
                '}';
    }

    /**
     * duration is in seconds; releaseDate is the date text of the reply, e.g. 2019-05-01.
     */
    public class ItemData {

        private int id;
        private String title;
        private String cover;
        private long duration;
        private int numberOfTracks;
        private String releaseDate;
        private String url;
        private boolean streamReady;
        private String audioQuality;
        /**
         * artist is a single artist for the album; artists holds the full list, and both use the
         * track reply's Artist type.
         */
        private ReplyDataTracks.Artist artist;
        private List<ReplyDataTracks.Artist> artists;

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

        /**
         * For example, 2700 means an album 45 minutes long.
         */
        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getNumberOfTracks() {
            return numberOfTracks;
        }

        public void setNumberOfTracks(int numberOfTracks) {
            this.numberOfTracks = numberOfTracks;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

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

        public ReplyDataTracks.Artist getArtist() {
            return artist;
        }

        public void setArtist(ReplyDataTracks.Artist artist) {
            this.artist = artist;
        }

        public List<ReplyDataTracks.Artist> getArtists() {
            return artists;
        }

        public void setArtists(List<ReplyDataTracks.Artist> artists) {
            this.artists = artists;
        }

        @Override
        public String toString() {
            // Only id, title, cover, duration, numberOfTracks, releaseDate and artist appear. url,
            // streamReady, audioQuality and artists are left out.
            return "ItemData{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", cover='" + cover + '\'' +
                    ", duration=" + duration +
                    ", numberOfTracks=" + numberOfTracks +
                    ", releaseDate='" + releaseDate + '\'' +
                    ", artist=" + artist +
                    '}';
        }
    }
}
