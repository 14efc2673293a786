/*
 * Carries one track's metadata and file details together with its playlist membership, ordering
 * value and a selection flag. DaoSession registers it with SongDataDao for storage, and AlbumData
 * and ArtistData collect instances to group tracks. Values arrive either through the full
 * constructor or through the no-argument constructor followed by setters.
 */
package com.valtedor.hifiman.data;

public class SongData {

    /**
     * Boxed, like playlistId, so it can be null, whereas musicId and albumId are primitives that
     * default to 0.
     */
    private Long songId;

    /**
     * 该歌曲的 id
     */
    private long musicId;

    /**
     * 歌名
     */
    private String title;

    /**
     * Only the constructor or its setter writes this field; nothing here derives it from title, so
     * the caller must fill it and firstLetter to keep them in step with the title.
     */
    private String titlePinyin;
    private String firstLetter;

    /**
     * 歌手
     */
    private String artist;

    /**
     * 专辑名
     */
    private String album;

    /**
     * 持续时间
     */
    private long duration;

    /**
     * URI
     */
    private String uri;

    /**
     * 专辑 ID
     */
    private long albumId;

    /**
     * 封面 Uri
     */
    private String coverUri;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件大小
     */
    private long fileSize;

    /**
     * 发行年份
     */
    private String publishYear;

    /**
     * Takes every persisted value in one call. The argument order differs from the field order
     * (titlePinyin and firstLetter come after publishYear), so positional callers must follow this
     * signature.
     */
    public SongData(Long songId, long musicId, String title, String artist,
            String album, long duration, String uri, long albumId,
            String coverUri, String fileName, long fileSize, String publishYear,
            String titlePinyin, String firstLetter, Long playlistId, int orderby,
            int sampleRate, int bitPerSample, String musicformat) {
        this.songId = songId;
        this.musicId = musicId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.uri = uri;
        this.albumId = albumId;
        this.coverUri = coverUri;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.publishYear = publishYear;
        this.titlePinyin = titlePinyin;
        this.firstLetter = firstLetter;
        this.playlistId = playlistId;
        this.orderby = orderby;
        this.sampleRate = sampleRate;
        this.bitPerSample = bitPerSample;
        this.musicformat = musicformat;
    }


    /**
     * 列表id
     */
    private Long playlistId;

    /**
     * 排序 id
     */
    private int orderby;

    /**
     * Not among the constructor arguments, so every new instance starts unchecked until
     * setIsChecked runs.
     */
    private boolean isChecked = false;

    /**
     * 采样率
     */
    private int sampleRate;

    private int bitPerSample;

    /**
     * 音乐格式
     */
    private String musicformat;



    /**
     * Leaves every field at its Java default: null for strings and the boxed ids, 0 for numbers,
     * and false for isChecked.
     */
    public SongData() {
    }

    /**
     * musicId and songId are separate fields; setting one never changes the other.
     */
    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getPublishYear() {
        return publishYear;
    }

    public void setTitlePinyin(String titlePinyin) {
        this.titlePinyin = titlePinyin;
    }

    public String getTitlePinyin() {
        return titlePinyin;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setBitPerSample(int bitPerSample) {
        this.bitPerSample = bitPerSample;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    public void setMusicformat(String musicformat) {
        this.musicformat = musicformat;
    }

    public String getMusicformat() {
        return musicformat;
    }

    @Override
    public String toString() {
        // Prints all nineteen constructor fields plus isChecked; musicformat is printed without
        // quotes, unlike the other strings.
        return "SongData{" +
                "songId=" + songId +
                ", musicId=" + musicId +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", duration=" + duration +
                ", uri='" + uri + '\'' +
                ", albumId=" + albumId +
                ", coverUri='" + coverUri + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", publishYear='" + publishYear + '\'' +
                ", titlePinyin='" + titlePinyin + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", playlistId=" + playlistId +
                ", orderby=" + orderby +
                ", isChecked=" + isChecked +
                ", sampleRate=" + sampleRate +
                ", bitPerSample=" + bitPerSample +
                ", musicformat=" + musicformat +
                '}';
    }



    /**
     * Returns the boxed value, so a caller that unboxes it into a long gets a NullPointerException
     * while it is unset.
     */
    public Long getSongId() {
        return this.songId;
    }
    public void setSongId(Long songId) {
        this.songId = songId;
    }
    /**
     * Boxed like songId, so unset playlist membership reads as null rather than 0.
     */
    public Long getPlaylistId() {
        return this.playlistId;
    }
    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }
    public boolean getIsChecked() {
        return this.isChecked;
    }
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
