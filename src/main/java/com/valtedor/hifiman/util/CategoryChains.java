/*
 * Keeps one process-wide, ordered list of strings that callers extend with add, trim from the end
 * with removeRear, empty with clearAll and join with toStringWith.
 */
package com.valtedor.hifiman.util;

import android.content.Context;

import com.valtedor.hifiman.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryChains {

    private static CategoryChains categoryChain;
    private final Context context;
    private final List<String> chains;

    private CategoryChains (Context context) {
        this.context = context;
        chains = new ArrayList<>();
    }

    /**
     * Later calls return the first instance whatever context they pass; the lock is
     * DbManager.class, as in SPFRecentSearchs.
     */
    public static CategoryChains getInstance(Context context) {
        if (categoryChain == null) {
            synchronized (DbManager.class) {
                if (categoryChain == null) {
                    categoryChain = new CategoryChains(context);
                }
            }
        }
        return categoryChain;
    }

    public void add(String chain) {
        chains.add(chain);
    }

    /**
     * Returns null rather than throwing on an empty list.
     */
    public String removeRear() {
        if (chains.size() > 0) {
            return chains.remove(chains.size() - 1);
        }
        return null;
    }

    public String toStringWith(String separator) {
        return toStringWith(separator, false);
    }

    /**
     * With rear false the last element is dropped: [a, b, c] with "/" gives "a/b", and one element
     * or none gives "". With rear true every element, the last one too, is followed by the
     * separator.
     */
    public String toStringWith(String separator, boolean rear) {
        StringBuilder chainsBuilder = new StringBuilder();
        for (int i = 0; i < chains.size(); i++) {
            if (i < chains.size() - 1 || rear) {
                chainsBuilder.append(chains.get(i));
            } else {
                break;
            }
            if (i < chains.size() - 2 || rear) {
                chainsBuilder.append(separator);
            } else {
                break;
            }
        }
        return chainsBuilder.toString();
    }

    @Override
    public String toString() {
        return "CategoryChain{" +
                "context=" + context +
                ", chains=" + chains +
                '}';
    }

    public void clearAll() {
        chains.clear();
    }
}
