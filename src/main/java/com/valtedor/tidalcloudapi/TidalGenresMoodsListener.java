/*
 * Unlike the other callbacks, onSuccess gets the parsed list of GenresMoodsData entries while
 * onFail gets the ReplyDataGenresMoods wrapper; onError gets text.
 */
package com.valtedor.tidalcloudapi;

import com.valtedor.tidalcloudapi.data.ReplyDataGenresMoods;

import java.util.List;

public interface TidalGenresMoodsListener {
    void onSuccess(List<ReplyDataGenresMoods.GenresMoodsData> replyData);
    void onFail(ReplyDataGenresMoods replyData);
    void onError(String errorStr);

}
