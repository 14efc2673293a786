package com.valtedor.hifiman.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers for the recent search keywords kept by SPFRecentSearchs as one JSON array string.
 */
public class JsonUtil {

    /**
     * Gives a modifiable list; a parse failure is printed and gives an empty list, so callers can
     * add to the result right away. For example "[\"a\",\"b\"]" gives [a, b].
     */
    public static List<String> parseRecentSearchKeyworks(String json) {
        Gson gson = new Gson();
        List<String> keyworks = null;
        try {
            keyworks = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (keyworks == null) {
            keyworks = new ArrayList<>();
        }
        return keyworks;
    } // parseRecentSearchKeyworks

    public static String toJsonRecentSearchKeyworks(List<String> keyworks) {
        return new Gson().toJson(keyworks);
    } // toJsonRecentSearchKeyworks
}
