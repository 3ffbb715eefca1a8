package com.example.funimpactsdk.model;

/**
 * What every platform answer holds: status 1 when done, 0 when refused, and a message that says
 * which.
 */
public class SdkResult {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
