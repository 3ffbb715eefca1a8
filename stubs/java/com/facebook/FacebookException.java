/*
 * Stand-in for the Facebook SDK (com.facebook.FacebookException). Here it is the error a login of
 * the LoginManager stand-in reports when the result carries no user id.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
