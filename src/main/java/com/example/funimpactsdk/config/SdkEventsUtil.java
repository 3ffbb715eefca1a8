/*
 * Thin wrappers that each report one fixed analytics event name from SdkConstants through
 * FIMPRequest.fimpfunBuriedEvents, so call sites pick an event by method instead of passing the
 * string. No method takes arguments or keeps state; timing and order are left to the callers.
 */
package com.example.funimpactsdk.config;

import com.example.funimpactsdk.api.FIMPRequest;

public class SdkEventsUtil {
    public static void eventStartApp(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_APP_LAUNCH);
    }
    public static void eventInitStart(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_INIT_START);
    }
    public static void eventInitSdkComplete(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_INIT_COMPLETE);
    }
    public static void eventInitSdkFailed(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_INIT_FAILED);
    }
    public static void eventDeviceAttributionComplete(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_DEVICE_ATTRIBUTION_COMPLETE);
    }
    public static void eventAccountCreationComplete(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_ACCOUNT_CREATION_COMPLETE);
    }
    /**
     * eventLoginStart, eventLoginComplete and the four per-method login events each send their own
     * name. Reporting both a general login and a specific login therefore takes two calls.
     */
    public static void eventLoginStart(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_LOGIN_START);
    }
    public static void eventLoginComplete(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_LOGIN_COMPLETE);
    }
    public static void eventOfficialAccountLogin(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_OFFICIAL_ACCOUNT_LOGIN);
    }
    public static void eventFacebookAccountLogin(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_FACEBOOK_ACCOUNT_LOGIN);
    }
    public static void eventGoogleAccountLogin(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_GOOGLE_ACCOUNT_LOGIN);
    }
    public static void eventGuestLogin(){
        FIMPRequest.fimpfunBuriedEvents(SdkConstants.EVENT_GUEST_LOGIN);
    }

}
