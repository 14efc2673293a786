/*
 * Holds one page of playlists from the service's reply: the inherited status fields, then items,
 * each an ItemData with the playlist's details and a static Creator for whoever made it. Creator
 * is static so it can be built without a reply around it, while ItemData is an inner class of the
 * page.
 */
package com.valtedor.tidalcloudapi.data;

import java.util.Date;
import java.util.List;

/**
 * One page of playlists. A playlist is known by
 * its uuid.
 */
public class ReplyDataPlaylists extends ReplyDataBase {

    /**
     * Stays null on a reply without an items key, such as an error reply.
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
        // Prints the base part first, then the items through ItemData.toString.
        return super.toString() + "ReplyDataPlaylists{" +
                "items=" + items +
                '}';
    }

    /**
     * The user who made a playlist; id is 0 for the service's own playlists.
     */
    public static class Creator {

        /**
         * A long, unlike the int ids of ReplyDataArtists; a reply without a creator id also leaves
         * it at 0, the same value the service's own playlists carry.
         */
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Example: a creator with id 42 named Mia prints as Creator{id=42, name='Mia'}.
            return "Creator{" + "id=" + id + ", name='" + name + '\'' + '}';
        }
    }

    /**
     * duration is in seconds.
     */
    public class ItemData {

        private String uuid;
        private String title;
        private String description;
        private String image;
        private String url;
        private String type;
        /**
         * Read from the reply, not counted: a page of playlists carries no tracks.
         */
        private int numberOfTracks;
        /**
         * A whole number of seconds, so 3600 is one hour.
         */
        private long duration;
        /**
         * Built from the reply's text by the JSON reader; stays null when the key is missing.
         */
        private Date created;
        /**
         * Stays null when the reply has no creator object, so check before calling getId or
         * getName.
         */
        private Creator creator;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getNumberOfTracks() {
            return numberOfTracks;
        }

        public void setNumberOfTracks(int numberOfTracks) {
            this.numberOfTracks = numberOfTracks;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public Date getCreated() {
            return created;
        }

        public void setCreated(Date created) {
            this.created = created;
        }

        public Creator getCreator() {
            return creator;
        }

        @Override
        public String toString() {
            // Prints only uuid, title, numberOfTracks, duration, created and creator; description,
            // image, url and type are left out.
            return "ItemData{" +
                    "uuid='" + uuid + '\'' +
                    ", title='" + title + '\'' +
                    ", numberOfTracks=" + numberOfTracks +
                    ", duration=" + duration +
                    ", created=" + created +
                    ", creator=" + creator +
                    '}';
        }
    }
}
