/*
 * Three-outcome callback: onSuccess and onFail each get a ReplyDataStreamUrl, while onError gets
 * only a String.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataStreamUrl;

public interface TidalStreamUrlListener {
    void onSuccess(ReplyDataStreamUrl replyData);
    void onFail(ReplyDataStreamUrl replyData);
    void onError(String errorStr);
}
