/*
 * Loads the native game library once when the class loads. On creation it then gives the Activity
 * to PlatMgr, initialises the platform SDK and starts the account login, in that order.
 */
package com.mivoto.mjh;

import android.app.Activity;
import android.os.Bundle;

import com.mivoto.complatform.mng.PlatMgr;

/** The game's start: loads the engine and starts PlatMgr as the engine does. */
public class GameActivity extends Activity {
    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatMgr.getInstance().setContext(this);
        PlatMgr.initPlatSDK();
        PlatMgr.accountLogin();
    }
}
