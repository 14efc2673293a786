/*
 * Holds a search reply: the ReplyDataBase fields plus up to five nested sections, one each for
 * artists, albums, playlists, tracks and videos. Gson fills all of them in one parse, matching
 * each section to the JSON key that has its field name.
 */
package com.valtedor.tidalcloudapi.data;

public class ReplyDataSearchResult extends ReplyDataBase {

    /**
     * Any section missing from the JSON stays null, so check each getter's result before use.
     */
    private ReplyDataArtists artists;
    private ReplyDataAlbums albums;
    private ReplyDataPlaylists playlists;
    private ReplyDataTracks tracks;
    /**
     * ReplyDataVideos is package-private, so code outside this package can call getVideos but can
     * only hold the result as a ReplyDataBase or Object.
     */
    private ReplyDataVideos videos;

    public ReplyDataArtists getArtists() {
        return artists;
    }

    public void setArtists(ReplyDataArtists artists) {
        this.artists = artists;
    }

    public ReplyDataAlbums getAlbums() {
        return albums;
    }

    public void setAlbums(ReplyDataAlbums albums) {
        this.albums = albums;
    }

    public ReplyDataPlaylists getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ReplyDataPlaylists playlists) {
        this.playlists = playlists;
    }

    public ReplyDataTracks getTracks() {
        return tracks;
    }

    public void setTracks(ReplyDataTracks tracks) {
        this.tracks = tracks;
    }

    public ReplyDataVideos getVideos() {
        return videos;
    }

    public void setVideos(ReplyDataVideos videos) {
        this.videos = videos;
    }

    @Override
    public String toString() {
        // Absent sections print as null, and the text starts with super.toString().
        return super.toString() + "ReplyDataSearchResult{" +
                "artists=" + artists +
                ", albums=" + albums +
                ", playlists=" + playlists +
                ", tracks=" + tracks +
                ", videos=" + videos +
                '}';
    }

}
