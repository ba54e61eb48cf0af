/*
 * Shows the countdown on the bind dialog's auth-code button as the seconds plus "s", and restores
 * the button's idle label when it ends.
 */
package com.android.loading.ui;

class AuthCodeTimerCallback implements AuthCodeCallback {
    final BindPhoneDialog owner;

    AuthCodeTimerCallback(BindPhoneDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(int secondsLeft) {
        owner.authCodeButton.setText(secondsLeft + "s");
    }

    @Override
    public void onFinish() {
        owner.authCodeButton.setText("获取验证码");
    }
}
