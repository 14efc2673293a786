package com.valtedor.tidalcloudapi.data;

/**
 * Reply of the sign-in (userId, sessionId, countryCode) and of the member data call (id,
 * username, email ...). The username is also set by the app itself after a sign-in, since the
 * sign-in reply does not carry it.
 */
public class ReplyDataLoginAndMember extends ReplyDataBase {

    private long userId;
    private String sessionId;
    private String countryCode;
    private String username;
    private String email;

    public long getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return super.toString() + "ReplyDataLoginAndMember{" +
                "userId=" + userId +
                ", sessionId='" + sessionId + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
