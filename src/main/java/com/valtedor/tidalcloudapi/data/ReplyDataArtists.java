package com.valtedor.tidalcloudapi.data;

import java.util.List;

/**
 * One page of artists, with the same paging members as ReplyDataTracks.
 */
public class ReplyDataArtists extends ReplyDataBase {

    private int limit;
    private int offset;
    private int totalNumberOfItems;
    private List<ItemData> items;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public List<ItemData> getItems() {
        return items;
    }

    public void setItems(List<ItemData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return super.toString() + "ReplyDataArtists{" +
                "limit=" + limit +
                ", offset=" + offset +
                ", totalNumberOfItems=" + totalNumberOfItems +
                ", items=" + items +
                '}';
    }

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

        public void setPicture(String picture) {
            this.picture = picture;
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
