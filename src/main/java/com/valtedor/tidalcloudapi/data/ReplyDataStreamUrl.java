package com.valtedor.tidalcloudapi.data;

/**
 * Reply of .../tracks/{id}/streamUrl: the address the player opens, and the quality it was
 * given for.
 */
public class ReplyDataStreamUrl extends ReplyDataBase {

    private String url;
    private long trackId;
    private String soundQuality;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public String getSoundQuality() {
        return soundQuality;
    }

    public void setSoundQuality(String soundQuality) {
        this.soundQuality = soundQuality;
    }

    @Override
    public String toString() {
        return super.toString() + "ReplyDataStreamUrl{" +
                "url='" + url + '\'' +
                ", trackId=" + trackId +
                ", soundQuality='" + soundQuality + '\'' +
                '}';
    }
}
