/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.OnGoogleAdIdReadListener). Here it receives
 * the Google advertising id read by Adjust.getGoogleAdId, on the main looper.
 */
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
