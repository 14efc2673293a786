/*
 * Saves the recent search keywords as one JSON string in the private preferences file
 * "recent_searchs" under key "keyworks", converting through JsonUtil in both directions.
 */
package com.valtedor.hifiman.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtedor.hifiman.db.DbManager;

import java.util.List;

public class SPFRecentSearchs {

    public static final String RECENT_SEARCHS = "recent_searchs";
    public static final String KEY_KEYWORKS = "keyworks";
    private final SharedPreferences spf;
    private final Context context;

    private static SPFRecentSearchs mSPFObject;

    private SPFRecentSearchs(Context context) {
        this.context = context;

        spf = this.context.getSharedPreferences(RECENT_SEARCHS, Context.MODE_PRIVATE);
    }

    /**
     * Later calls return the first instance whatever context they pass; the lock is
     * DbManager.class, as in CategoryChains.
     */
    public static SPFRecentSearchs getInstance(Context context) {
        if (mSPFObject == null) {
            synchronized (DbManager.class) {
                if (mSPFObject == null) {
                    mSPFObject = new SPFRecentSearchs(context);
                }
            }
        }
        return mSPFObject;
    }

    public List<String> getKeyworks() {
        // "[]" is the fallback when nothing is stored, so the parser gets an empty JSON array on a
        // fresh install.
        String keywordsStr = spf.getString(KEY_KEYWORKS, "[]");
        List<String> keywords = JsonUtil.parseRecentSearchKeyworks(keywordsStr);
        return keywords;
    }

    public void updateKeyworks(List<String> keywords) {
        String str = JsonUtil.toJsonRecentSearchKeyworks(keywords);
        // Replaces the whole stored list; apply updates the in-memory preferences at once and
        // writes to disk in the background.
        spf.edit().putString(KEY_KEYWORKS, str).apply();

    }
}
