/*
 * Game-side callbacks that receive login results and phone-binding outcomes from the SDK.
 */
package com.android.sdk.lg.port;

/**
 * Handed in by the game.
 */
public interface LoginSDKListener {
    /**
     * @param code 0 bound, -1 closed without binding
     */
    void onBindMobileCompleted(int code);

    void onLoginCompleted(UserBean user);
}
