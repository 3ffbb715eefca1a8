package com.example.funimpactsdk.model;

/**
 * Answer of users/me, password change. Only status and message are read.
 */
public class SdkChangePassword {
    /**
     * status : 1
     * message : Password changed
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
