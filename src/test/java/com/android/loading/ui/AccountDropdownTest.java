/*
 * Robolectric tests of the account dropdown in the login and change-password dialogs. Selecting a
 * row fills fields. Deleting a row asks for confirmation, forgets the account and clears the login
 * fields once the popup closes.
 */
package com.android.loading.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.sdk.lg.port.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountDropdownTest extends DialogTestBase {

    /**
     * Saving alice then bob makes the list order alice, bob and leaves bob as the saved user.
     */
    @Before
    public void rememberTwo() {
        UserStore.saveUser(new UserBean("alice", "111111"));
        UserStore.saveUser(new UserBean("bob", "222222"));
    }

    ListView openList(AlertDialog dialog, String arrow) {
        click(dialog, arrow);
        // The popup is found through Robolectric's record of the latest popup window, not through
        // the dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Running the looper lets the list lay out its rows, which the getChildAt calls below rely
        // on.
        idle();
        return list;
    }

    @Test
    public void loginListFillsAccountAndPassword() {
        LoginDialog login = new LoginDialog();
        login.showLoginDialog(activity, game);
        ListView list = openList(login.dialog, "showMore");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("alice", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals("alice", text(login.dialog, "et_account"));
        assertEquals("111111", text(login.dialog, "et_passwd"));
        // Selecting a row also closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void changePasswordListFillsOnlyTheAccount() {
        LoginDialog login = new LoginDialog();
        login.showLoginDialog(activity, game);
        click(login.dialog, "changePasswd");
        AlertDialog change = ChangePasswordDialog.dialog;
        ListView list = openList(change, "showMoreAccount");
        shadowOf(list).performItemClick(1);
        assertEquals("bob", text(change, "et_register_account"));
        // Here only the account is filled; the password field stays empty.
        assertEquals("", text(change, "et_register_passwd"));
    }

    @Test
    public void deleteAsksThenForgetsTheAccountAndClearsTheFields() {
        LoginDialog login = new LoginDialog();
        login.showLoginDialog(activity, game);
        // The login dialog starts out holding the saved user's account.
        assertEquals("bob", text(login.dialog, "et_account"));
        ListView list = openList(login.dialog, "showMore");

        list.getChildAt(0).findViewById(ResourceHelper.getResourceId(activity, "id", "itemBtn")).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the confirmation and leaves both rows in place.
        click(confirm, "cancelBtn");
        assertFalse(confirm.isShowing());
        assertEquals(2, list.getAdapter().getCount());

        list.getChildAt(1).findViewById(ResourceHelper.getResourceId(activity, "id", "itemBtn")).performClick();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", text(confirm, "deleteBtn"));
        click(confirm, "deleteBtn");
        assertFalse(confirm.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(UserStore.getUser("bob"));
        // Deleting bob also drops him as the saved user, yet the field keeps his name while the
        // popup is open.
        assertNull(UserStore.getSavedUser());
        assertEquals("bob", text(login.dialog, "et_account"));

        // Closing the popup runs DropdownDismissListener, which finds the deleted name in the
        // field and clears both fields.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("", text(login.dialog, "et_account"));
        assertEquals("", text(login.dialog, "et_passwd"));
    }
}
