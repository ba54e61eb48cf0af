/*
 * Keeps the account names it is handed. Each time the login dialog's dropdown closes, it clears
 * the account and password fields if the account field holds one of them.
 */
package com.android.loading.ui;

import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.sdk.lg.port.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * When the login dialog's dropdown closes, an account deleted from it must not stay in the login
 * fields.
 */
class DropdownDismissListener implements PopupWindow.OnDismissListener {
    final LoginDialog owner;
    /**
     * Accounts recorded over this listener's lifetime; nothing here removes them.
     */
    private List deleted = new ArrayList();

    DropdownDismissListener(LoginDialog owner) {
        this.owner = owner;
    }

    void onUserSelected(UserBean user) {
        if (null != user) {
            deleted.add(user.getAccount());
        }
    }

    @Override
    public void onDismiss() {
        // Needs owner.dialog to be set when the popup closes; both fields are looked up by
        // resource name on every dismiss.
        Window window = owner.dialog.getWindow();
        EditText accountEdit = (EditText) window.findViewById(ResourceHelper.getResourceId(owner.context, "id", "et_account"));
        if (deleted.contains(accountEdit.getText().toString())) {
            accountEdit.setText("");
            ((EditText) window.findViewById(ResourceHelper.getResourceId(owner.context, "id", "et_passwd"))).setText("");
        }
    }
}
