package com.moko.support.log;

import android.util.Log;

/**
 * Stand-in for the beacon maker's SDK, which no registry serves: its log, written to logcat.
 */
public class LogModule {
    public static void i(String msg) {
        Log.i("LogModule", msg);
    }
}
