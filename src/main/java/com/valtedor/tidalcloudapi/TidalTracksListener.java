/*
 * Three-outcome callback: onSuccess and onFail each get a ReplyDataTracks, while onError gets only
 * a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

public interface TidalTracksListener {
    void onSuccess(ReplyDataTracks replyData);
    void onFail(ReplyDataTracks replyData);
    void onError(String errorStr);
}
