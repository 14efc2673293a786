/*
 * Stand-in for the streaming service's player SDK (not available here): a snapshot of the
 * player, with only the members the app reads.
 */
package com.spotify.sdk.android.player;

public class PlaybackState {
    public final boolean isPlaying;
    public final long positionMs;
    public final long durationMs;

    public PlaybackState(boolean isPlaying, long positionMs, long durationMs) {
        this.isPlaying = isPlaying;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }
}
