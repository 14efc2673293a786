/*
 * Three-outcome callback: onSuccess and onFail each get a ReplyDataAlbums, while onError gets only
 * a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;

public interface TidalAlbumsListener {
    void onSuccess(ReplyDataAlbums replyData);
    void onFail(ReplyDataAlbums replyData);
    void onError(String errorStr);
}
