/*
 * Three-outcome callback carrying ReplyDataLoginAndMember, the same type
 * TidalGetMemberDataListener uses; errors carry only text.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember;

public interface TidalLoginListener {
    void onSuccess(ReplyDataLoginAndMember replyData);
    void onFail(ReplyDataLoginAndMember replyData);
    void onError(String errorStr);
}
