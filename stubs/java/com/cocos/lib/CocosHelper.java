/*
 * Stand-in for the Cocos engine's CocosHelper (the engine is not part of this project). Work for
 * the game runs in order on one game thread of its own.
 */
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GameThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.execute(runnable);
    }
}
