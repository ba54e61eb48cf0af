/*
 * Main login dialog that prefills the saved user's account and password and offers several
 * actions. It has a dropdown of saved accounts that fills both the account and password fields, a
 * password visibility toggle, login, quick login, a forgot-password message, registration and
 * change-password. Login requests go to LoginManager with a LoginResultCallback built once per
 * instance and bound to it. The register and change-password actions dismiss this dialog and pass
 * the same callback and listener to the next dialog. accountEdit is set when the dropdown opens
 * and cleared after a selection is filled in.
 */
package com.android.loading.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.lg.port.LoginSDKListener;
import com.android.sdk.lg.port.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginDialog implements OnClickListener, AccountSelectListener {
    Context context = null;
    AlertDialog dialog = null;
    private EditText accountEdit = null;
    private Map accountHistory = null;
    LoginSDKListener listener = null;
    LoginCallback callback = null;

    public LoginDialog() {
        // One callback per instance. It is also passed to the registration and change-password
        // dialogs opened from here.
        this.callback = new LoginResultCallback(this);
    }

    public void showLoginDialog(Context context, LoginSDKListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(ResourceHelper.getResourceId(context, "layout", "base_layout_login"), null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        // 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可以弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView passwdEye = (TextView)window.findViewById(ResourceHelper.getResourceId(context, "id", "passwdStatus"));
        // The eye starts tagged "close", so the first tap takes the show-password branch in
        // onClick.
        passwdEye.setTag("close");
        passwdEye.setOnClickListener(this);
        // With a saved user, both fields are prefilled; otherwise they stay empty. The local
        // accountEdit shadows the field, which stays null until the dropdown opens.
        UserBean user = UserStore.getSavedUser();
        EditText accountEdit = (EditText)window.findViewById(ResourceHelper.getResourceId(context, "id", "et_account"));
        accountEdit.setOnClickListener(this);
        if(null != user) {
            accountEdit.setText(user.getAccount());
            EditText passwdEdit = (EditText)window.findViewById(ResourceHelper.getResourceId(context, "id", "et_passwd"));
            passwdEdit.setText(user.getPasswd());
        }

        window.findViewById(ResourceHelper.getResourceId(context, "id", "showMore")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "changePasswd")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "forgetPasswd")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "loginBtn")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "quickLogin")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "register")).setOnClickListener(this);
    }

    public void onClick(View view) {
        int clickId = view.getId();
        if(ResourceHelper.getResourceId(context, "id", "showMore") == clickId) {
            // The field is set from the button's parent row, so the dropdown anchors to the
            // account input beside it.
            accountEdit = (EditText)((LinearLayout)view.getParent()).findViewById(ResourceHelper.getResourceId(context, "id", "et_account"));
            accountHistory = UserStore.getAccounts();
            showAccountDropdown();
        } else if(ResourceHelper.getResourceId(context, "id", "passwdStatus") == clickId) {
            EditText passwdEdit = (EditText)((LinearLayout)view.getParent()).findViewById(ResourceHelper.getResourceId(context, "id", "et_passwd"));
            if("open".equals(view.getTag())) {
                // 隐藏密码
                passwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                view.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "z_eye_close"));
                view.setTag("close");
            } else {
                // 明文显示密码
                passwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                view.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "z_eye_open"));
                view.setTag("open");
            }
        } else if(ResourceHelper.getResourceId(context, "id", "changePasswd") == clickId) {
            // This dialog's callback is passed along, so a password change reports through the
            // same LoginResultCallback as login.
            dialog.dismiss();
            (new ChangePasswordDialog()).showChangePasswordDialog(context, callback, listener);
        } else if(ResourceHelper.getResourceId(context, "id", "forgetPasswd") == clickId) {
            // 忘记密码按钮
            ToastUtil.showMessage(context, "请联系客服处理");
        } else if(ResourceHelper.getResourceId(context, "id", "loginBtn") == clickId) {
            // 登录按钮
            LinearLayout parent = (LinearLayout)view.getParent();
            EditText accountEdit = (EditText)parent.findViewById(ResourceHelper.getResourceId(context, "id", "et_account"));
            EditText passwdEdit = (EditText)parent.findViewById(ResourceHelper.getResourceId(context, "id", "et_passwd"));
            String account = accountEdit.getText().toString();
            String passwd = passwdEdit.getText().toString();
            // The account is checked before the password, so an empty account is reported even
            // when both are empty.
            if(null != account && !account.isEmpty()) {
                if(null != passwd && !passwd.isEmpty()) {
                    LoginManager.getInstance().login(context, account, passwd, callback);
                } else {
                    ToastUtil.showWarning(context, "请输入密码");
                }
            } else {
                ToastUtil.showWarning(context, "请输入用户名");
            }
        } else if(ResourceHelper.getResourceId(context, "id", "quickLogin") == clickId) {
            // Quick login takes no typed input, only the context and this dialog's callback.
            LoginManager.getInstance().quickLogin(context, callback);
        } else if(ResourceHelper.getResourceId(context, "id", "register") == clickId) {
            dialog.dismiss();
            (new RegisterDialog()).showRegisterDialog(context, callback, listener);
        }
    }

    private void showAccountDropdown() {
        List accounts = new ArrayList(accountHistory.keySet());
        AccountDropdown dropdown = new AccountDropdown(context);
        dropdown.setAccounts(accounts, 0);
        dropdown.setAccountSelectListener(this);
        // Unlike the change-password dropdown, this one also gets a dismiss listener bound to this
        // dialog.
        dropdown.setDropdownDismissListener(new DropdownDismissListener(this));
        showDropdown(dropdown);
    }

    private void showDropdown(AccountDropdown dropdown) {
        dropdown.setWidth(accountEdit.getWidth());
        dropdown.showAsDropDown(accountEdit);
    }

    @Override
    public void onAccountSelected(int position, String itemValue) {
        fillPassword(position, itemValue);
    }

    /**
     * The selected account is filled in, then the code walks from the account field up two parents
     * to the outer layout and finds the password field under etLayout. The password comes from the
     * UserBean stored under the selected key.
     */
    private void fillPassword(int position, String itemValue) {
        if(position >= 0 && position <= accountHistory.size() && null != accountEdit) {
            accountEdit.setText(itemValue);
            LinearLayout ll = (LinearLayout) accountEdit.getParent();
            LinearLayout outer = (LinearLayout) ll.getParent();
            ll = (LinearLayout) outer.findViewById(ResourceHelper.getResourceId(context, "id", "etLayout"));
            EditText passwdEdit = (EditText)ll.findViewById(ResourceHelper.getResourceId(context, "id", "et_passwd"));
            String passwd;
            try {
                // If the key has no entry, get returns null and getPasswd throws, which is caught,
                // leaving "". A stored bean with a null password also ends as "" through the check
                // below.
                passwd = ((UserBean)accountHistory.get(itemValue)).getPasswd();
            } catch (NullPointerException e) {
                passwd = "";
            }

            passwdEdit.setText(null == passwd ? "" : passwd);
            // Cleared so that a later selection is ignored by the null check until the dropdown is
            // opened again and sets the field.
            accountEdit = null;
        }
    }
}
