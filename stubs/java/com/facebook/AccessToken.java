/*
 * Stand-in for the Facebook SDK (com.facebook.AccessToken). Here it is the token the LoginManager
 * stand-in mints for a completed login, with the user id the host answered.
 */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{token=" + token + ", userId=" + userId + "}";
    }
}
