/*
 * Three-outcome callback: onSuccess and onFail each get a ReplyDataPlaylists, while onError gets
 * only a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;

public interface TidalPlaylistsListener {
    void onSuccess(ReplyDataPlaylists replyData);
    void onFail(ReplyDataPlaylists replyData);
    void onError(String errorStr);
}
