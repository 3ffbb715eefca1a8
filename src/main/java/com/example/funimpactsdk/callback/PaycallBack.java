/*
 * Single-method callback reporting a payment result as a boolean.
 */
package com.example.funimpactsdk.callback;

public interface PaycallBack {
   void onSuccess(boolean isSuccess);
}
