/*
 * Login result callback: user ID and token on success, or a cancel flag.
 */
package com.example.funimpactsdk.callback;

public interface LogincallBack {
   void onLoginSuccess(String userId,String token);
   void onLoginCancel(Boolean isCancelled);
}
