package com.example.funimpactsdk.model;

/**
 * Answer of users/me, profile update. Only status and message are read.
 */
public class SdkUpdateProfile {
    /**
     * status : 1
     * message : Profile updated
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
