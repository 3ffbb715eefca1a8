/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.AdjustAttribution). Here it carries the tracker
 * token the Adjust stand-in makes up for this install after initSdk.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;

    @Override
    public String toString() {
        return "AdjustAttribution{trackerToken=" + trackerToken + "}";
    }
}
