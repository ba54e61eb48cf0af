/*
 * LoginManager's deliver calls one of these two methods once for each request that reaches its
 * worker thread.
 */
package com.android.loading.ui;

import com.android.sdk.lg.port.UserBean;

/**
 * Answers of the account server, delivered on the main looper. The action is the request's name
 * (login, register, sendAuthCode ...); user is null when the server answered none.
 */
public interface LoginCallback {
    void onSuccess(String action, UserBean user);

    void onFailure(String msg);
}
