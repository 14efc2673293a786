/*
 * Stand-in for the streaming service's player SDK (not available here), with only the members the
 * app calls. It plays no sound: it keeps a real playback position from the clock
 * (SystemClock.elapsedRealtime) for the loaded track and stops the track when the position
 * reaches the length it was given in playUri. Callbacks are called at once on the calling thread;
 * a null callback is allowed.
 */
package com.spotify.sdk.android.player;

import android.os.SystemClock;

public class Player {

    public interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }

    private String uri;
    private long durationMs;
    /** Position at the moment of startedAt (while playing) or the frozen position (while paused). */
    private long basePositionMs;
    private long startedAt;
    private boolean playing;

    /**
     * Loads uri with the given length, starts it at positionMs and plays it.
     */
    public synchronized void playUri(OperationCallback callback, String uri, int positionMs, long durationMs) {
        if (uri == null || !uri.startsWith("spotify:track:")) {
            fail(callback, Error.INVALID_URI);
            return;
        }
        this.uri = uri;
        this.durationMs = durationMs;
        basePositionMs = Math.max(0, Math.min(positionMs, durationMs));
        startedAt = SystemClock.elapsedRealtime();
        playing = basePositionMs < durationMs;
        ok(callback);
    }

    public synchronized void pause(OperationCallback callback) {
        update();
        if (playing) {
            basePositionMs = position();
            playing = false;
        }
        ok(callback);
    }

    public synchronized void resume(OperationCallback callback) {
        update();
        if (uri == null) {
            fail(callback, Error.NOTHING_LOADED);
            return;
        }
        if (!playing && basePositionMs < durationMs) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
        }
        ok(callback);
    }

    public synchronized void seekToPosition(OperationCallback callback, int positionMs) {
        update();
        if (uri == null) {
            fail(callback, Error.NOTHING_LOADED);
            return;
        }
        basePositionMs = Math.max(0, Math.min(positionMs, durationMs));
        startedAt = SystemClock.elapsedRealtime();
        if (basePositionMs >= durationMs) {
            playing = false;
        }
        ok(callback);
    }

    public synchronized PlaybackState getPlaybackState() {
        update();
        return new PlaybackState(playing, playing ? position() : basePositionMs, durationMs);
    }

    /** Ends the track once the clock has passed its length. */
    private void update() {
        if (playing && position() >= durationMs) {
            basePositionMs = durationMs;
            playing = false;
        }
    }

    private long position() {
        return Math.min(durationMs, basePositionMs + SystemClock.elapsedRealtime() - startedAt);
    }

    private static void ok(OperationCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void fail(OperationCallback callback, Error error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
