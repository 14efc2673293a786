/*
 * Stand-in for the streaming service's authentication SDK (not available here), with only the
 * member the app calls: the result of a login activity is read from the redirect uri carried as
 * the result intent's data.
 */
package com.spotify.sdk.android.authentication;

import android.content.Intent;

public class AuthenticationClient {

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        return AuthenticationResponse.fromUri(intent == null ? null : intent.getData());
    }
}
