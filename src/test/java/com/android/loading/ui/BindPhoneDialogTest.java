/*
 * Robolectric tests of the phone-binding dialog against the local AccountServer. They cover the
 * number and code checks, the shared auth-code countdown and the result code passed to the game.
 */
package com.android.loading.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.sdk.lg.port.UserBean;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneDialogTest extends DialogTestBase {

    @Test
    public void sendCodeCountsDownAndBindsTheSavedUser() throws Exception {
        server.accounts.put("alice", "123456");
        UserStore.saveUser(new UserBean("alice", "123456"));
        BindPhoneDialog bind = new BindPhoneDialog();
        bind.showBindPhoneDialog(activity, game);
        type(bind.dialog, "et_bind_phone", "2380013800");
        click(bind.dialog, "tv_get_auth_code");
        // An invalid number is rejected locally, before any request reaches the server.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(server.codes.isEmpty());

        type(bind.dialog, "et_bind_phone", "13800138000");
        click(bind.dialog, "tv_get_auth_code");
        // click() idles the looper, so the first tick has already shown the full 60 seconds.
        assertEquals("60s", text(bind.dialog, "tv_get_auth_code"));
        awaitToast("验证码已发送");
        String code = (String) server.codes.get("13800138000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(bind.dialog, "tv_get_auth_code"));
        // While the countdown runs, a second tap sends nothing: after a 200 ms wait the server
        // still holds the same code.
        click(bind.dialog, "tv_get_auth_code");
        Thread.sleep(200);
        assertEquals(code, server.codes.get("13800138000"));

        click(bind.dialog, "tv_bind_phone");
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit value that cannot equal the real code.
        type(bind.dialog, "et_auth_code", code.equals("000000") ? "111111" : "000000");
        click(bind.dialog, "tv_bind_phone");
        awaitToast("验证码错误");
        // 99 is the base class's initial value, so a wrong code reports nothing to the game.
        assertEquals(99, bindResult);

        type(bind.dialog, "et_auth_code", code);
        AlertDialog dialog = bind.dialog;
        click(dialog, "tv_bind_phone");
        await(() -> 0 == bindResult);
        assertFalse(dialog.isShowing());

        // The shared timer outlives the closed dialog and restores the label after the full 60
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(AuthCodeTimer.getInstance().isRunning());
        assertEquals("获取验证码", text(dialog, "tv_get_auth_code"));
    }

    @Test
    public void noSavedUserAndDismiss() {
        BindPhoneDialog bind = new BindPhoneDialog();
        bind.showBindPhoneDialog(activity, game);
        AlertDialog dialog = bind.dialog;
        type(dialog, "et_bind_phone", "13800138000");
        type(dialog, "et_auth_code", "123456");
        click(dialog, "tv_bind_phone");
        // With no saved user the bind is refused before any request, and closing the dialog
        // reports -1.
        assertEquals("没有匹配的账号信息", ShadowToast.getTextOfLatestToast());
        click(dialog, "tv_dismiss");
        assertFalse(dialog.isShowing());
        assertEquals(-1, bindResult);
    }
}
