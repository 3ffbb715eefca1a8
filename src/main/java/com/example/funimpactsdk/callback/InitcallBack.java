/*
 * Callback with separate success and failure methods, each passing a boolean flag.
 */
package com.example.funimpactsdk.callback;

public interface InitcallBack {
   void onSuccess(boolean isSuccess);
   void onFailure(boolean failed);
}
