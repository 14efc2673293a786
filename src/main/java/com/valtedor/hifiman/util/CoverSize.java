package com.valtedor.hifiman.util;

/**
 * Image sizes of the streaming service's covers; a cover URL ends in WIDTHxHEIGHT.jpg.
 */
public enum CoverSize {
    Album_80x80(80, 80),
    Playlist_160x107(160, 107),
    Playlist_320x214(320, 214),
    Artist_320x214(320, 214);

    private final int width;
    private final int height;

    CoverSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
