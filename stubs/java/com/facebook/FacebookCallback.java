/*
 * Stand-in for the Facebook SDK (com.facebook.FacebookCallback). Here it hears how a login of the
 * LoginManager stand-in ended: success, cancel or error.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
