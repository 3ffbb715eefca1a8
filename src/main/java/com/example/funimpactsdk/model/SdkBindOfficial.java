package com.example.funimpactsdk.model;

/**
 * Answer of users/me/bind-official and the guest upgrade. Only status and message are read.
 */
public class SdkBindOfficial extends SdkResult {
}
