/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.OnIsEnabledListener). Here it receives
 * whether the Adjust stand-in is enabled, on the main looper.
 */
package com.adjust.sdk;

public interface OnIsEnabledListener {
    void onIsEnabledRead(boolean isEnabled);
}
