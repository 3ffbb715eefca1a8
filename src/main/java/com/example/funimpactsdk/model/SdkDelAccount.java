package com.example.funimpactsdk.model;

/**
 * Answer of DELETE users/me. Only status and message are read.
 */
public class SdkDelAccount {
    /**
     * status : 1
     * message : Account deleted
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
