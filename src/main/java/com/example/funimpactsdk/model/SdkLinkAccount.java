package com.example.funimpactsdk.model;

/**
 * Answer of users/me/connect/{provider}. Only status and message are read.
 */
public class SdkLinkAccount {
    /**
     * status : 1
     * message : Account linked
     */

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
