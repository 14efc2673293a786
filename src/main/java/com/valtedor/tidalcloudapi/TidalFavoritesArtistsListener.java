/*
 * Three-outcome callback whose success and failure paths both carry a ReplyDataFavoritesArtists;
 * errors carry only a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesArtists;

public interface
TidalFavoritesArtistsListener {
    void onSuccess(ReplyDataFavoritesArtists replyData);
    void onFail(ReplyDataFavoritesArtists replyData);
    void onError(String errorStr);
}
