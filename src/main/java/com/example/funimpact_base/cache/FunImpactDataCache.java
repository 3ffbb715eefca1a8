package com.example.funimpact_base.cache;

/**
 * Whether a player is logged in to the SDK.
 */
public class FunImpactDataCache {
    private static boolean login;

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }
}
