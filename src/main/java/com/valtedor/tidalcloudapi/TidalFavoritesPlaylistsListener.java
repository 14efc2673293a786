/*
 * Three-outcome callback whose success and failure paths both carry a ReplyDataFavoritesPlaylists;
 * errors carry only a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesPlaylists;

public interface
TidalFavoritesPlaylistsListener {
    void onSuccess(ReplyDataFavoritesPlaylists replyData);
    void onFail(ReplyDataFavoritesPlaylists replyData);
    void onError(String errorStr);
}
