/*
 * Stand-in for the streaming service's authentication SDK (not available here): a plain request
 * holding client id, response type, redirect uri and scopes, with only the members the app calls.
 * toUri() points at the authorize page of the accounts server named by the system property
 * "spotify.accounts.url" (default: the service's public accounts address).
 */
package com.spotify.sdk.android.authentication;

import android.net.Uri;
import android.text.TextUtils;

public class AuthenticationRequest {
    private final String clientId;
    private final AuthenticationResponse.Type responseType;
    private final String redirectUri;
    private final String[] scopes;

    private AuthenticationRequest(Builder builder) {
        clientId = builder.clientId;
        responseType = builder.responseType;
        redirectUri = builder.redirectUri;
        scopes = builder.scopes;
    }

    public Uri toUri() {
        Uri.Builder uri = Uri.parse(System.getProperty("spotify.accounts.url", "https://accounts.spotify.com"))
                .buildUpon()
                .appendPath("authorize")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", responseType.toString())
                .appendQueryParameter("redirect_uri", redirectUri);
        if (scopes != null && scopes.length > 0) {
            uri.appendQueryParameter("scope", TextUtils.join(" ", scopes));
        }
        return uri.build();
    }

    public static class Builder {
        private final String clientId;
        private final AuthenticationResponse.Type responseType;
        private final String redirectUri;
        private String[] scopes;

        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(this);
        }
    }
}
