package com.example.funimpactsdk.model;

/**
 * Answer of users/me/bind-official and the guest upgrade. Only status and message are read.
 */
public class SdkBindOfficial {
    /**
     * status : 1
     * message : Official account bound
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
