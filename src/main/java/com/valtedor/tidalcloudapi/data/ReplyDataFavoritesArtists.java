/*
 * Holds a favorites-artists reply: the inherited ReplyDataBase fields plus a list of entries, each
 * pairing a created Date with an artist item of type ReplyDataArtists.ItemData. Gson fills it by
 * field name, so the JSON keys items, created and item must match.
 */
package com.valtedor.tidalcloudapi.data;

import java.util.Date;
import java.util.List;

public class ReplyDataFavoritesArtists extends ReplyDataBase {

    /**
     * Stays null when the JSON has no items key, so callers must check it before iterating.
     */
    private List<FavoritesItemData> items;

    public List<FavoritesItemData> getItems() {
        return items;
    }

    public void setItems(List<FavoritesItemData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Prints only items, without the super.toString() prefix that ReplyDataFavoritesAlbums
        // adds.
        return "ReplyDataFavoritesArtists{" +
                "items=" + items +
                '}';
    }

    /**
     * Inner rather than static, so outside code needs an enclosing ReplyDataFavoritesArtists to
     * construct one directly.
     */
    public class FavoritesItemData {

        /**
         * Parsed with Gson's default date handling, because JsonUtil sets no date format.
         */
        private Date created;
        private ReplyDataArtists.ItemData item;

        public Date getCreated() {
            return created;
        }

        public void setCreated(Date created) {
            this.created = created;
        }

        public ReplyDataArtists.ItemData getItem() {
            return item;
        }

        public void setItem(ReplyDataArtists.ItemData item) {
            this.item = item;
        }

        @Override
        public String toString() {
            return "FavoritesItemData{" +
                    "created=" + created +
                    ", item=" + item +
                    '}';
        }
    }

}
