package com.rdgame.app_base.config;

/**
 * The system language the Application picked: a code and its number (0 cn, 1 tc, 2 en, 3 ja,
 * 4 ko). English until the Application sets it.
 */
public class SdkConfig {
    public static String CUR_SYSTEM_LANGUAGE = "en";
    public static String CUR_SYSTEM_LANGUAGE_NUM = "2";
}
