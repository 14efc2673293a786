/*
 * Three-outcome callback carrying ReplyDataLoginAndMember, the same reply type TidalLoginListener
 * uses; errors carry only text.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember;

public interface TidalGetMemberDataListener {
    void onSuccess(ReplyDataLoginAndMember replyData);
    void onFail(ReplyDataLoginAndMember replyData);
    void onError(String errorStr);
}
