/*
 * Same three-outcome callback shape, but it carries only the shared ReplyDataBase reply rather
 * than a subtype.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataBase;

public interface TidalFavoritesAddDeleteListener {
    void onSuccess(ReplyDataBase replyData);
    void onFail(ReplyDataBase replyData);
    void onError(String errorStr);
}
