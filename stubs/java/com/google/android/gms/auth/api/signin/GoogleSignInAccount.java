/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount). Here
 * it is the account the GoogleSignIn stand-in reads from a sign-in result Intent: the host's
 * account id and email, and an id token the stand-in minted.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + ", idToken=" + idToken + "}";
    }
}
