/*
 * Models genre and mood replies. The outer class adds nothing to ReplyDataBase, while the inner
 * GenresMoodsData carries one entry with a name, a path, an image string and five flags that say
 * which content kinds it has. JsonUtil reads entries from a bare JSON array into a list of
 * GenresMoodsData, and TidalGenresMoodsListener hands that list to onSuccess while onFail gets the
 * outer wrapper.
 */
package com.valtedor.tidalcloudapi.data;

public class ReplyDataGenresMoods extends ReplyDataBase {

    /**
     * Inner rather than static nested, so outside code needs an enclosing ReplyDataGenresMoods to
     * construct one directly; JsonUtil's list parser produces these from JSON.
     */
    public class GenresMoodsData {

        /**
         * Gson fills each field from the JSON key of the same name, so renaming a field changes
         * which key it reads.
         */
        private String name;
        private String path;
        /**
         * The five flags default to false when their JSON keys are missing, so false can mean
         * either absent or explicitly false.
         */
        private boolean hasPlaylists;
        private boolean hasArtists;
        private boolean hasAlbums;
        private boolean hasTracks;
        private boolean hasVideos;
        /**
         * Kept as a plain string exactly as it appears in the JSON; nothing here builds or checks
         * it.
         */
        private String image;

        @Override
        public String toString() {
            // The label reads GenresData rather than the class name, which matters when searching
            // logs.
            return "GenresData{" +
                    "name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    ", hasPlaylists=" + hasPlaylists +
                    ", hasArtists=" + hasArtists +
                    ", hasAlbums=" + hasAlbums +
                    ", hasTracks=" + hasTracks +
                    ", hasVideos=" + hasVideos +
                    ", image='" + image + '\'' +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * The getter puts "is" before the field name, giving isHasPlaylists; the JSON key stays
         * hasPlaylists because Gson reads fields, not getters.
         */
        public boolean isHasPlaylists() {
            return hasPlaylists;
        }

        public void setHasPlaylists(boolean hasPlaylists) {
            this.hasPlaylists = hasPlaylists;
        }

        public boolean isHasArtists() {
            return hasArtists;
        }

        public void setHasArtists(boolean hasArtists) {
            this.hasArtists = hasArtists;
        }

        public boolean isHasAlbums() {
            return hasAlbums;
        }

        public void setHasAlbums(boolean hasAlbums) {
            this.hasAlbums = hasAlbums;
        }

        public boolean isHasTracks() {
            return hasTracks;
        }

        public void setHasTracks(boolean hasTracks) {
            this.hasTracks = hasTracks;
        }

        public boolean isHasVideos() {
            return hasVideos;
        }

        public void setHasVideos(boolean hasVideos) {
            this.hasVideos = hasVideos;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

}
