package com.rdgame.app_base.jni;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends messages to the Cocos game: each becomes a call of the game's script, run on the game
 * thread. For example 60001 "success" with userId, nickName and avatarUrl tells it the player is
 * logged in.
 */
public class JniApi {

    public static void doSomething(int code, String msg, Map<String, String> value) {
        evalOnGameThread("JniApi.doSomething", code, msg, value);
    }

    /**
     * Calls function(args...) in the game's script on the game thread. Strings are quoted, maps
     * become JSON objects, anything else is written as it prints.
     */
    public static void evalOnGameThread(String function, Object... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(", ");
            }
            Object arg = args[i];
            if (arg instanceof Map) {
                script.append(new JSONObject((Map<?, ?>) arg));
            } else if (arg instanceof String) {
                script.append(JSONObject.quote((String) arg));
            } else {
                script.append(arg);
            }
        }
        script.append(')');
        String js = script.toString();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
