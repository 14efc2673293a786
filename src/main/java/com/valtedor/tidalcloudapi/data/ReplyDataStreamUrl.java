/*
 * Holds the one url of the stream-address reply; on an error reply url stays null and isSuccess is
 * false.
 */
package com.valtedor.tidalcloudapi.data;

/**
 * Reply of .../tracks/{id}/streamUrl: the address the player opens.
 */
public class ReplyDataStreamUrl extends ReplyDataBase {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return super.toString() + "ReplyDataStreamUrl{" +
                "url='" + url + '\'' +
                '}';
    }
}
