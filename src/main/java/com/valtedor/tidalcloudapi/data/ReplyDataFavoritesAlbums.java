/*
 * Holds a favorites-albums reply: the inherited ReplyDataBase fields plus a list of entries, each
 * pairing a created Date with an album item of type ReplyDataAlbums.ItemData. Gson fills it by
 * field name, so the JSON keys items, created and item must match these fields exactly.
 */
package com.valtedor.tidalcloudapi.data;

import java.util.Date;
import java.util.List;

public class ReplyDataFavoritesAlbums extends ReplyDataBase {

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
        // Unlike the other favorites replies, this toString begins with super.toString().
        return super.toString() + "ReplyDataFavoritesAlbums{" +
                "items=" + items +
                '}';
    }

    /**
     * Declared as an inner class rather than a static one, so outside code must create it through
     * an enclosing instance, as in reply.new FavoritesItemData().
     */
    public class FavoritesItemData {

        /**
         * Read through Gson's default date handling, since JsonUtil sets no date format; an
         * unreadable date fails the whole parse.
         */
        private Date created;
        private ReplyDataAlbums.ItemData item;

        @Override
        public String toString() {
            return "FavoritesItemData{" +
                    "created=" + created +
                    ", item=" + item +
                    '}';
        }

        public Date getCreated() {
            return created;
        }

        public void setCreated(Date created) {
            this.created = created;
        }

        public ReplyDataAlbums.ItemData getItem() {
            return item;
        }

        public void setItem(ReplyDataAlbums.ItemData item) {
            this.item = item;
        }
    }


}
