package com.example.funimpactsdk.model;

/**
 * Answer of users/me, password change. Only status and message are read.
 */
public class SdkChangePassword extends SdkResult {
}
