package com.valtedor.tidalcloudapi.data;

/**
 * One playlist as the playlist info and playlist create calls return it. eTag is not in the JSON:
 * CloudApi copies it from the reply's ETag header, and the track add and delete calls send it
 * back as If-None-Match.
 */
public class ReplyDataPlaylistItemData extends ReplyDataBase {

    private String uuid;
    private String title;
    private String description;
    private int numberOfTracks;
    private long duration;
    private transient String eTag;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        return super.toString() + "ReplyDataPlaylistItemData{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", numberOfTracks=" + numberOfTracks +
                ", eTag='" + eTag + '\'' +
                '}';
    }
}
