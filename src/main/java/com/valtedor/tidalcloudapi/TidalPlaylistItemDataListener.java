/*
 * Two-outcome callback with no onFail: onSuccess gets a ReplyDataPlaylistItemData, while onError
 * gets only a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataPlaylistItemData;

public interface TidalPlaylistItemDataListener {
    void onSuccess(ReplyDataPlaylistItemData replyData);
    void onError(String errorStr);
}
