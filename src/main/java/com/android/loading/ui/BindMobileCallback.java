/*
 * Handles the bind dialog's server answers. A failure shows the server's message as a long toast,
 * and a sent code only confirms by toast. Any other success closes the dialog, clears the
 * reference to it and reports 0 to the game.
 */
package com.android.loading.ui;

import com.android.sdk.lg.port.UserBean;

class BindMobileCallback implements LoginCallback {
    final BindPhoneDialog owner;

    BindMobileCallback(BindPhoneDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String action, UserBean user) {
        if ("sendAuthCode".equals(action)) {
            ToastUtil.showMessage(owner.context, "验证码已发送");
            return;
        }
        if (null != owner.dialog) {
            owner.dialog.dismiss();
            owner.dialog = null;
        }
        if (null != owner.listener) {
            owner.listener.onBindMobileCompleted(0);
        }
    }

    @Override
    public void onFailure(String msg) {
        ToastUtil.showWarning(owner.context, msg);
    }
}
