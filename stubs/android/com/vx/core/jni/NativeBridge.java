/*
 * Stand-in for the bridge to the native SIP engine, which is not rebuilt here. The app only
 * shuts the engine down, which this stand-in records in the Android log.
 */
package com.vx.core.jni;

import android.util.Log;

public class NativeBridge {

    public static void shutdown() {
        Log.i("NativeBridge", "SIP engine shut down");
    }
}
