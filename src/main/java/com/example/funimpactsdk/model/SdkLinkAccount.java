package com.example.funimpactsdk.model;

/**
 * Answer of users/me/connect/{provider}. Only status and message are read.
 */
public class SdkLinkAccount extends SdkResult {
}
