/*
 * Has no onFail: a reply arrives only through onSuccess as a ReplyDataBase, and anything else
 * comes through onError as text.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataBase;

public interface TidalMyPlaylistTrackListener {
    void onSuccess(ReplyDataBase replyData);
    void onError(String errorStr);

}
