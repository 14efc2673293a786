/*
 * Holds one page of artists from the service's reply: the inherited status and userMessage decide
 * isSuccess, and items lists the artists in reply order.
 */
package com.valtedor.tidalcloudapi.data;

import java.util.List;

/**
 * One page of artists.
 */
public class ReplyDataArtists extends ReplyDataBase {

    /**
     * Stays null when the reply has no items key, as on an error reply that carries only status
     * and userMessage.
     */
    private List<ItemData> items;

    public List<ItemData> getItems() {
        return items;
    }

    public void setItems(List<ItemData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // The base part comes first, so a success prints as ReplyDataBase{status=0,
        // userMessage='null'}ReplyDataArtists{items=[...]}.
        return super.toString() + "ReplyDataArtists{" +
                "items=" + items +
                '}';
    }

    /**
     * An inner class, unlike ReplyDataTracks.ItemData, so it has no true no-argument constructor;
     * none of its fields has an initialiser, so a missing key leaves 0 or null.
     */
    public class ItemData {

        private int id;
        private String name;
        private String url;
        private String picture;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicture() {
            return picture;
        }

        @Override
        public String toString() {
            return "ItemData{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", picture='" + picture + '\'' +
                    '}';
        }
    }
}
