/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.LogLevel). Here it is only the level the app sets
 * on its AdjustConfig, shown in the initSdk log line.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
