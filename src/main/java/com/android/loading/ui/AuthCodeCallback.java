/*
 * Per-second updates and the end of the auth-code countdown.
 */
package com.android.loading.ui;

public interface AuthCodeCallback {
    void onTick(int secondsLeft);

    void onFinish();
}
