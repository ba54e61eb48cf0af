/*
 * Runs one shared per-second countdown and forwards each tick and the end to whichever callback
 * was set last. isRunning stays true from start until onFinish.
 */
package com.android.loading.ui;

import android.os.CountDownTimer;

/**
 * One countdown for the whole app, so reopening the bind dialog cannot send a second code early.
 * Ticks come on the looper of the thread that starts it.
 */
public class AuthCodeTimer {
    private static AuthCodeTimer instance = null;
    private AuthCodeCallback callback = null;
    private boolean running = false;

    public static synchronized AuthCodeTimer getInstance() {
        if (null == instance) {
            instance = new AuthCodeTimer();
        }
        return instance;
    }

    public void setCallback(AuthCodeCallback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(int seconds) {
        running = true;
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: at 59,990 ms left, (59990 + 999) / 1000 gives 60; at exactly 59,000 ms
                // it gives 59.
                if (null != callback) {
                    // rounded up, so the first tick shows the full count
                    callback.onTick((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callback runs, so the callback already sees isRunning()
                // false.
                running = false;
                if (null != callback) {
                    callback.onFinish();
                }
            }
        }.start();
    }
}
