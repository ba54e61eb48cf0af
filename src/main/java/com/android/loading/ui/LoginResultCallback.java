/*
 * Picks the dialog to close by action name and then reports the user to the game's listener;
 * failures only show the message as a long toast.
 */
package com.android.loading.ui;

import android.app.AlertDialog;

import com.android.sdk.lg.port.UserBean;

/**
 * Shared by the login dialog and the register and change-password dialogs it opens: a success is
 * remembered, closes the dialog that sent the request and is handed to the game.
 */
class LoginResultCallback implements LoginCallback {
    final LoginDialog owner;

    LoginResultCallback(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String action, UserBean user) {
        // Saved before anything else, so the store holds the user even when no dialog or listener
        // is set.
        UserStore.saveUser(user);
        // Login and quickLogin close the login dialog; register and changePassword close their own
        // static dialog instead.
        AlertDialog dialog = owner.dialog;
        if ("register".equals(action)) {
            dialog = RegisterDialog.dialog;
        } else if ("changePassword".equals(action)) {
            dialog = ChangePasswordDialog.dialog;
        }
        if (null != dialog) {
            dialog.dismiss();
        }
        if (null != owner.listener) {
            owner.listener.onLoginCompleted(user);
        }
    }

    @Override
    public void onFailure(String msg) {
        ToastUtil.showWarning(owner.context, msg);
    }
}
