/*
 * Writes debug-level messages to the platform log under one tag.
 */
package com.android.loading.ui;

import android.util.Log;

public class Logger {
    private static final String TAG = "LoginSDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
