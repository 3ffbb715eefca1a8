package com.example.funimpactsdk.model;

/**
 * Answer of transactions/{id}, status update of an order. Only status and message are read.
 */
public class SdkPyResult {
    /**
     * status : 1
     * message : Transaction updated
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
