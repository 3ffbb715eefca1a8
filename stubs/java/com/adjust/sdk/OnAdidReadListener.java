/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.OnAdidReadListener). Here it receives
 * this install's Adjust id, answered inside Adjust.getAdid.
 */
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
