/*
 * Stand-in for the Facebook SDK (com.facebook.login.LoginResult). Here it carries the access token
 * of a completed login of the LoginManager stand-in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
