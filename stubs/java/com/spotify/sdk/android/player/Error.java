/*
 * Stand-in for the streaming service's player SDK (not available here): the errors the stand-in
 * Player reports to Player.OperationCallback.onError.
 */
package com.spotify.sdk.android.player;

public enum Error {
    INVALID_URI,
    NOTHING_LOADED
}
