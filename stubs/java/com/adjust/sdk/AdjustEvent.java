/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.AdjustEvent). Here it holds an event token and its
 * callback parameters, in the order they were added, for Adjust.trackEvent to log.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
