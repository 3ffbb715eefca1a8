/*
 * Single-method callback reporting a logout outcome as a boolean.
 */
package com.example.funimpactsdk.callback;

public interface LogoutcallBack {
   void onLogoutSuccess(boolean isSuccess);
}
