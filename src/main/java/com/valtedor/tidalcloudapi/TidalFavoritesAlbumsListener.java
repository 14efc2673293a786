/*
 * Three-outcome callback whose success and failure paths both carry a ReplyDataFavoritesAlbums;
 * errors carry only text.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesAlbums;

public interface
TidalFavoritesAlbumsListener {
    void onSuccess(ReplyDataFavoritesAlbums replyData);
    void onFail(ReplyDataFavoritesAlbums replyData);
    void onError(String errorStr);
}
