package com.example.funimpactsdk.model;

/**
 * Answer of users/forgot-password. Only status and message are read.
 */
public class SdkForgetPassword extends SdkResult {
}
