package com.example.funimpactsdk.model;

/**
 * Answer of users/forgot-password. Only status and message are read.
 */
public class SdkForgetPassword {
    /**
     * status : 1
     * message : A password reset email has been sent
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
