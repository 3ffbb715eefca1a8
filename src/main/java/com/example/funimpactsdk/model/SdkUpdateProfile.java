package com.example.funimpactsdk.model;

/**
 * Answer of users/me, profile update. Only status and message are read.
 */
public class SdkUpdateProfile extends SdkResult {
}
