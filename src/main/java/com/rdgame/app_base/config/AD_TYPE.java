package com.rdgame.app_base.config;

/**
 * The kinds of native ad the game asks for.
 */
public enum AD_TYPE {
    NATIVE_BANNER,
    NATIVE_BIG
}
