package com.example.funimpactsdk.model;

/**
 * Answer of DELETE users/me. Only status and message are read.
 */
public class SdkDelAccount extends SdkResult {
}
