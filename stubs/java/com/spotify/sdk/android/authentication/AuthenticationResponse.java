/*
 * Stand-in for the streaming service's authentication SDK (not available here): reads the
 * authorization result from the redirect uri, with only the members the app calls. A "code"
 * query parameter gives CODE, an "access_token" in the fragment gives TOKEN, an "error"
 * parameter gives ERROR, anything else EMPTY.
 */
package com.spotify.sdk.android.authentication;

import android.net.Uri;

public class AuthenticationResponse {

    public enum Type {
        CODE("code"), TOKEN("token"), ERROR("error"), EMPTY("empty");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final Type type;
    private final String code;
    private final String accessToken;

    AuthenticationResponse(Type type, String code, String accessToken) {
        this.type = type;
        this.code = code;
        this.accessToken = accessToken;
    }

    public static AuthenticationResponse fromUri(Uri uri) {
        if (uri == null) {
            return new AuthenticationResponse(Type.EMPTY, null, null);
        }
        if (uri.getQueryParameter("error") != null) {
            return new AuthenticationResponse(Type.ERROR, null, null);
        }
        String code = uri.getQueryParameter("code");
        if (code != null) {
            return new AuthenticationResponse(Type.CODE, code, null);
        }
        String fragment = uri.getEncodedFragment();
        if (fragment != null) {
            Uri fields = Uri.parse("x://fragment/?" + fragment);
            String token = fields.getQueryParameter("access_token");
            if (token != null) {
                return new AuthenticationResponse(Type.TOKEN, null, token);
            }
            if (fields.getQueryParameter("error") != null) {
                return new AuthenticationResponse(Type.ERROR, null, null);
            }
        }
        return new AuthenticationResponse(Type.EMPTY, null, null);
    }

    public Type getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
