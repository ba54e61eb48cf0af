/*
 * Reuses the registration layout as a change-password form by retitling it and relabelling its
 * fields. The account field stays the account, the first password field becomes the old password
 * and the confirm field becomes the new password. One onClick handles all taps by resource id. The
 * history button opens a dropdown of saved accounts, and either eye button toggles both password
 * fields between hidden and plain text. The back link reopens a fresh LoginDialog. Submit
 * validates the input, then calls LoginManager.changePassword with the callback handed in by the
 * caller. accountEdit and accountHistory are set when the dropdown opens and read when an account
 * is picked.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangePasswordDialog implements OnClickListener, AccountSelectListener {
    private Context context = null;
    /**
     * Static, so every instance shares one reference. Each call to showChangePasswordDialog
     * overwrites it, and the back link dismisses whichever dialog was shown last.
     */
    protected static AlertDialog dialog = null;
    private LoginCallback callback = null;
    private LoginSDKListener listener = null;
    private EditText accountEdit = null;
    /**
     * Saved accounts keyed by account name. The map is reloaded from UserStore each time the
     * dropdown opens, and its keys become the list items.
     */
    private Map accountHistory = null;

    public ChangePasswordDialog() {
    }

    /**
     * The callback and listener come from the caller and are used as given, so results reach
     * whatever flow opened this dialog.
     */
    public void showChangePasswordDialog(Context context, LoginCallback callback, LoginSDKListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // 复用注册界面布局
        LinearLayout linearLayout = (LinearLayout)inflater.inflate(ResourceHelper.getResourceId(context, "layout", "base_layout_register"), null);
        RelativeLayout title = (RelativeLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "titleLayout"));
        TextView titleTv = (TextView)title.findViewById(ResourceHelper.getResourceId(context, "id", "titleTv"));
        // Only the visible labels change. The views keep their registration ids, so onClick below
        // matches the registration id names.
        titleTv.setText("修改密码");
        LinearLayout etLayout = (LinearLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "etLayout"));
        LinearLayout account = (LinearLayout)etLayout.findViewById(ResourceHelper.getResourceId(context, "id", "accountLayout"));
        accountEdit = (EditText)account.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_account"));
        accountEdit.setHint("输入手机号/邮箱/游戏账号");
        TextView accountMoreView = (TextView)account.findViewById(ResourceHelper.getResourceId(context, "id", "showMoreAccount"));
        // The history button is made visible and wired here, so this form, unlike plain
        // registration, can pick from saved accounts.
        accountMoreView.setVisibility(View.VISIBLE);
        accountMoreView.setOnClickListener(this);
        LinearLayout passwd = (LinearLayout)etLayout.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutFirst"));
        ((EditText)passwd.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd"))).setHint("请输入原密码");
        LinearLayout passwdConfirm = (LinearLayout)etLayout.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutConfirm"));
        ((EditText)passwdConfirm.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd_confirm"))).setHint("请输入新密码");
        ((TextView)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "register"))).setText("确认修改");
        dialog = new AlertDialog.Builder(this.context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(linearLayout);
        Window window = dialog.getWindow();
        // 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可以弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "registerBackToLogin")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_1")).setOnClickListener(this);
        TextView registerPasswdConfirmEye = (TextView)window.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_2"));
        // Only the second eye gets an initial tag. onClick treats any tag other than "open" as
        // hidden, so a null tag on the first eye behaves the same as "close".
        registerPasswdConfirmEye.setTag("close");
        registerPasswdConfirmEye.setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "register")).setOnClickListener(this);
    }

    public void onClick(View view) {
        int clickId = view.getId();
        if(ResourceHelper.getResourceId(context, "id", "showMoreAccount") == clickId) {
            // The account field is re-found next to the tapped button, so the dropdown anchors to
            // the field in the same row.
            accountEdit = (EditText)((LinearLayout)view.getParent()).findViewById(ResourceHelper.getResourceId(context, "id", "et_register_account"));
            accountHistory = UserStore.getAccounts();
            showAccountDropdown();
        } else if(ResourceHelper.getResourceId(context, "id", "registerBackToLogin") == clickId) {
            // Only this dialog is dismissed. The new LoginDialog builds its own callback and gets
            // the same listener.
            dialog.dismiss();
            (new LoginDialog()).showLoginDialog(context, listener);
        } else if(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_1") == clickId || ResourceHelper.getResourceId(context, "id", "register_passwd_eye_2") == clickId) {
            // Two levels up from the eye sits the container holding both password rows, so either
            // eye can reach both fields.
            LinearLayout ll = (LinearLayout)view.getParent().getParent();
            LinearLayout passwdFirst = (LinearLayout)ll.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutFirst"));
            LinearLayout passwdConfirm = (LinearLayout)ll.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutConfirm"));
            EditText passwd = (EditText) passwdFirst.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd"));
            EditText passwdConfirmEdit = (EditText) passwdConfirm.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd_confirm"));
            TextView eye1 = (TextView) passwdFirst.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_1"));
            TextView eye2 = (TextView) passwdConfirm.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_2"));
            // The tapped eye's tag picks the branch, and both eyes are then given the same tag.
            // For example, tapping the second eye while it is "close" shows both fields as plain
            // text and tags both eyes "open", so either eye hides them next time.
            if("open".equals(view.getTag())) {
                // 隐藏密码
                passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eye1.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "z_eye_close"));
                eye2.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "z_eye_close"));
                eye1.setTag("close");
                eye2.setTag("close");
            } else {
                // 明文显示密码
                passwd.setInputType(InputType.TYPE_CLASS_TEXT);
                passwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                eye1.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "z_eye_open"));
                eye2.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "z_eye_open"));
                eye1.setTag("open");
                eye2.setTag("open");
            }
        } else if(ResourceHelper.getResourceId(context, "id", "register") == clickId) {
            // The fields are found again from the submit button's parent. The local accountEdit
            // shadows the field of the same name.
            LinearLayout ll = (LinearLayout)((LinearLayout)view.getParent()).findViewById(ResourceHelper.getResourceId(context, "id", "etLayout"));
            LinearLayout account = (LinearLayout)ll.findViewById(ResourceHelper.getResourceId(context, "id", "accountLayout"));
            LinearLayout passwdOld = (LinearLayout)ll.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutFirst"));
            LinearLayout passwdNew = (LinearLayout)ll.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutConfirm"));
            EditText accountEdit = (EditText) account.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_account"));
            EditText passwdOldEdit = (EditText) passwdOld.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd"));
            EditText passwdNewEdit = (EditText) passwdNew.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd_confirm"));
            String passwdAccount = accountEdit.getText().toString();
            String passwdOldValue = passwdOldEdit.getText().toString();
            String newPasswd = passwdNewEdit.getText().toString();
            // Checks run in order account, old password, new password, so only the first empty
            // field is reported.
            if(null != passwdAccount && !passwdAccount.isEmpty()) {
                if(null != passwdOldValue && !passwdOldValue.isEmpty()) {
                    if(null != newPasswd && !newPasswd.isEmpty()) {
                        // Only the new password's length is checked, from 6 to 8 inclusive.
                        // Lengths 5 and 9 are rejected, while 6 and 8 pass.
                        if(newPasswd.length() < 6 || newPasswd.length() > 8) {
                            ToastUtil.showWarning(context, "请确认密码长度为6-8位");
                            return;
                        }
                        // An unchanged password is rejected locally and no request is sent.
                        if(passwdOldValue.equals(newPasswd)) {
                            ToastUtil.showWarning(context, "新密码与旧密码相同");
                        } else {
                            LoginManager.getInstance().changePassword(context, passwdAccount, passwdOldValue, newPasswd, callback);
                        }
                    } else {
                        ToastUtil.showWarning(context, "请确认密码");
                    }
                } else {
                    ToastUtil.showWarning(context, "请输入密码");
                }
            } else {
                ToastUtil.showWarning(context, "请输入用户名");
            }
        }
    }

    private void showAccountDropdown() {
        // The list order follows the map's key iteration order.
        List accounts = new ArrayList(accountHistory.keySet());
        AccountDropdown dropdown = new AccountDropdown(context);
        dropdown.setAccounts(accounts, 0);
        dropdown.setAccountSelectListener(this);
        showDropdown(dropdown);
    }

    private void showDropdown(AccountDropdown dropdown) {
        // The dropdown is sized to the account field's current width and shown directly below it.
        dropdown.setWidth(accountEdit.getWidth());
        dropdown.showAsDropDown(accountEdit);
    }

    @Override
    public void onAccountSelected(int position, String itemValue) {
        fillAccount(position, itemValue);
    }

    private void fillAccount(int position, String itemValue) {
        // Positions from 0 up to the history size are accepted, and accountEdit must be set. Only
        // the account text is filled; the password fields are left as typed.
        if(position >= 0 && position <= accountHistory.size() && null != accountEdit) {
            accountEdit.setText(itemValue);
        }
    }


}
