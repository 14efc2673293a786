/*
 * Three-outcome callback whose success and failure paths both carry a ReplyDataFavoritesTracks;
 * errors carry only text.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataFavoritesTracks;

public interface
TidalFavoritesTracksListener {
    void onSuccess(ReplyDataFavoritesTracks replyData);
    void onFail(ReplyDataFavoritesTracks replyData);
    void onError(String errorStr);
}
