/*
 * Robolectric tests of the login dialog and the register and change-password dialogs it opens, run
 * against the local AccountServer. Field checks happen before any request, so their toasts are
 * asserted right after click. Server answers come back on another thread, so awaitToast or await
 * waits for them. Success is checked through the game listener, each dialog's showing state and
 * UserStore.
 */
package com.android.loading.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

public class LoginDialogTest extends DialogTestBase {

    LoginDialog showLogin() {
        LoginDialog login = new LoginDialog();
        login.showLoginDialog(activity, game);
        return login;
    }

    @Test
    public void loginChecksFieldsAndPasswordThenRemembersTheAccount() throws Exception {
        server.accounts.put("alice", "123456");
        LoginDialog login = showLogin();
        click(login.dialog, "loginBtn");
        // An empty account is refused first, then an empty password, both without a request.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login.dialog, "et_account", "alice");
        click(login.dialog, "loginBtn");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login.dialog, "et_passwd", "654321");
        click(login.dialog, "loginBtn");
        // A wrong password is a server failure: its message is shown and the dialog stays open.
        awaitToast("密码错误");
        assertTrue(login.dialog.isShowing());

        type(login.dialog, "et_passwd", "123456");
        click(login.dialog, "loginBtn");
        await(() -> null != loggedIn);
        assertEquals("alice", loggedIn.getAccount());
        assertFalse(login.dialog.isShowing());

        // A new login dialog is prefilled from UserStore's saved user.
        LoginDialog again = showLogin();
        assertEquals("alice", text(again.dialog, "et_account"));
        assertEquals("123456", text(again.dialog, "et_passwd"));
    }

    @Test
    public void quickLoginMakesAndRemembersAGuest() throws Exception {
        LoginDialog login = showLogin();
        click(login.dialog, "quickLogin");
        await(() -> null != loggedIn);
        // The guest's account and password come from the server's reply and match what the server
        // stored.
        assertEquals(loggedIn.getPasswd(), server.accounts.get(loggedIn.getAccount()));
        // The same instance reaches the game and the store, since LoginResultCallback saves the
        // user it then reports.
        assertEquals(loggedIn, UserStore.getSavedUser());
        assertFalse(login.dialog.isShowing());
    }

    @Test
    public void registerChecksItsFieldsThenLogsTheNewAccountIn() throws Exception {
        server.accounts.put("taken", "123456");
        LoginDialog login = showLogin();
        click(login.dialog, "register");
        // Opening registration hides the login dialog.
        assertFalse(login.dialog.isShowing());
        AlertDialog register = RegisterDialog.dialog;
        type(register, "et_register_account", "taken");
        type(register, "et_register_passwd", "12345");
        type(register, "et_register_passwd_confirm", "12345");
        click(register, "register");
        // A 5-character password fails the length check before the two passwords are compared.
        assertEquals("请确认密码长度为6-8位", ShadowToast.getTextOfLatestToast());
        type(register, "et_register_passwd", "123456");
        click(register, "register");
        assertEquals("两次密码输入不一致,请重新输入密码", ShadowToast.getTextOfLatestToast());
        // A mismatch clears both password fields.
        assertEquals("", text(register, "et_register_passwd"));
        assertEquals("", text(register, "et_register_passwd_confirm"));

        type(register, "et_register_passwd", "123456");
        type(register, "et_register_passwd_confirm", "123456");
        click(register, "register");
        awaitToast("账号已存在");
        // An existing account is refused by the server and the register dialog stays open.
        assertTrue(register.isShowing());

        type(register, "et_register_account", "bob");
        click(register, "register");
        await(() -> null != loggedIn);
        assertEquals("bob", loggedIn.getAccount());
        assertEquals("123456", server.accounts.get("bob"));
        // Success closes the register dialog, the one LoginResultCallback picks for the register
        // action.
        assertFalse(register.isShowing());
        assertEquals(loggedIn, UserStore.getUser("bob"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
        server.accounts.put("alice", "123456");
        LoginDialog login = showLogin();
        click(login.dialog, "changePasswd");
        AlertDialog change = ChangePasswordDialog.dialog;
        // The change-password dialog reuses the register layout's field IDs with a different
        // title.
        assertEquals("修改密码", text(change, "titleTv"));
        // In this dialog the passwd field holds the old password and the confirm field holds the
        // new one.
        type(change, "et_register_account", "alice");
        type(change, "et_register_passwd", "123456");
        type(change, "et_register_passwd_confirm", "123456");
        click(change, "register");
        assertEquals("新密码与旧密码相同", ShadowToast.getTextOfLatestToast());
        type(change, "et_register_passwd", "111111");
        // The seven-character new password passes the local checks; the old one is wrong, so the
        // server refuses.
        type(change, "et_register_passwd_confirm", "7654321");
        click(change, "register");
        awaitToast("原密码错误");

        type(change, "et_register_passwd", "123456");
        click(change, "register");
        await(() -> null != loggedIn);
        // The reported user carries the new password, and UserStore replaces alice's entry with
        // it.
        assertEquals("7654321", loggedIn.getPasswd());
        assertEquals("7654321", UserStore.getSavedUser().getPasswd());
        assertFalse(change.isShowing());

        LoginDialog again = showLogin();
        type(again.dialog, "et_passwd", "123456");
        click(again.dialog, "loginBtn");
        // The old password no longer works.
        awaitToast("密码错误");
    }

    @Test
    public void eyesForgotPasswordAndBack() {
        LoginDialog login = showLogin();
        EditText passwd = (EditText) view(login.dialog, "et_passwd");
        click(login.dialog, "passwdStatus");
        // The eye toggles between plain text and the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, passwd.getInputType());
        click(login.dialog, "passwdStatus");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, passwd.getInputType());
        click(login.dialog, "forgetPasswd");
        assertEquals("请联系客服处理", ShadowToast.getTextOfLatestToast());

        click(login.dialog, "register");
        AlertDialog register = RegisterDialog.dialog;
        // The second eye shows both password fields as plain text; the first eye then hides the
        // first field again.
        click(register, "register_passwd_eye_2");
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) view(register, "et_register_passwd")).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) view(register, "et_register_passwd_confirm")).getInputType());
        click(register, "register_passwd_eye_1");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) view(register, "et_register_passwd")).getInputType());
        click(register, "registerBackToLogin");
        assertFalse(register.isShowing());
        // The latest alert dialog is a showing login dialog again.
        AlertDialog fresh = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(fresh.isShowing());
        assertTrue(null != view(fresh, "loginBtn"));
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        server.stop();
        // Port 0 takes any free port, so nothing listens at the configured address and the request
        // ends as the network-failure message.
        server = new AccountServer().start(0);
        LoginDialog login = showLogin();
        type(login.dialog, "et_account", "alice");
        type(login.dialog, "et_passwd", "123456");
        click(login.dialog, "loginBtn");
        awaitToast("网络连接失败");
        assertTrue(login.dialog.isShowing());
    }
}
