/*
 * The game's main activity: it starts the channel's SDK manager and hands it the lifecycle.
 */
package com.gallefen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gallefen.manager.GameSdkManager;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager gets this activity before any lifecycle forwarding, since onStart always
        // follows onCreate.
        GameSdkManager.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSdkManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSdkManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // On the way down, the manager is told before super runs, the mirror of the way up, where
        // super runs first.
        GameSdkManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GameSdkManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager hears onDestroy while the activity is still intact, before super tears it
        // down.
        GameSdkManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
