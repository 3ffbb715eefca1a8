/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.OnAttributionChangedListener). Here it receives
 * the attribution the Adjust stand-in reports after initSdk, on the main looper.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
