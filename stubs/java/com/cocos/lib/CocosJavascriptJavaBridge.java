/*
 * Stand-in for the Cocos engine's script bridge (the engine is not part of this project). There
 * is no game script here: each script the Java side sends to the game is logged under the tag
 * "CocosGame", which is what the game receives.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("CocosGame", script);
    }
}
