package com.example.funimpactsdk.model;

/**
 * Answer of transactions/{id}, status update of an order. Only status and message are read.
 */
public class SdkPyResult extends SdkResult {
}
