/*
 * Three-outcome callback: onSuccess and onFail each get a ReplyDataSearchResult, which holds every
 * search section, while onError gets a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataSearchResult;

public interface TidalSearchListener {
    void onSuccess(ReplyDataSearchResult replyData);
    void onFail(ReplyDataSearchResult replyData);
    void onError(String errorStr);
}
