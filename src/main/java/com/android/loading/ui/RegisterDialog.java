/*
 * Registration dialog with an account field, a password field and a confirmation field. One
 * onClick dispatches by resource id. Either eye toggles both password fields between hidden and
 * plain text, and the back link dismisses this dialog and opens a fresh LoginDialog. Submit
 * validates the input and calls LoginManager.register with the callback supplied by the caller.
 * dialog is static and shared by all instances.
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
import android.widget.TextView;

import com.android.sdk.lg.port.LoginSDKListener;

public class RegisterDialog implements OnClickListener {
    private Context context = null;
    /**
     * Static, so each call to showRegisterDialog overwrites it, and the back link dismisses the
     * dialog shown last.
     */
    protected static AlertDialog dialog = null;
    private LoginCallback callback = null;
    private LoginSDKListener listener = null;

    public RegisterDialog() {
    }

    /**
     * LoginDialog passes its own callback here, so a successful registration is reported through
     * the login flow's callback.
     */
    public void showRegisterDialog(Context context, LoginCallback callback, LoginSDKListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        LinearLayout registerLayout = (LinearLayout)inflater.inflate(ResourceHelper.getResourceId(context, "layout", "base_layout_register"), null);
        dialog = new AlertDialog.Builder(this.context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The layout is set after show() because showing an AlertDialog installs its own default
        // content, which would replace a layout set earlier.
        dialog.getWindow().setContentView(registerLayout);
        Window window = dialog.getWindow();
        // 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可以弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "registerBackToLogin")).setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_1")).setOnClickListener(this);
        TextView registerPasswdConfirmEye = (TextView)window.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_2"));
        // Only the second eye is tagged at first. A missing tag is treated the same as "close",
        // since only "open" selects the hide branch.
        registerPasswdConfirmEye.setTag("close");
        registerPasswdConfirmEye.setOnClickListener(this);
        window.findViewById(ResourceHelper.getResourceId(context, "id", "register")).setOnClickListener(this);
    }

    public void onClick(View view) {
        int clickId = view.getId();
        if(ResourceHelper.getResourceId(context, "id", "registerBackToLogin") == clickId) {
            // The new LoginDialog builds its own callback and gets the same listener.
            dialog.dismiss();
            (new LoginDialog()).showLoginDialog(context, listener);
        } else if(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_1") == clickId || ResourceHelper.getResourceId(context, "id", "register_passwd_eye_2") == clickId) {
            // Two levels up from either eye is the container holding both password rows, so both
            // fields and both eyes can be reached.
            LinearLayout linearLayout = (LinearLayout)view.getParent().getParent();
            LinearLayout passwdFirst = (LinearLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutFirst"));
            LinearLayout passwdConfirm = (LinearLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutConfirm"));
            EditText passwd = (EditText) passwdFirst.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd"));
            EditText passwdConfirmEdit = (EditText) passwdConfirm.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd_confirm"));
            TextView eye1 = (TextView) passwdFirst.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_1"));
            TextView eye2 = (TextView) passwdConfirm.findViewById(ResourceHelper.getResourceId(context, "id", "register_passwd_eye_2"));
            // Both eyes end with the same tag and icon, keeping them in step. For example, tapping
            // the first eye while untagged shows both fields as plain text and tags both eyes
            // "open".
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
            // The fields are found again under etLayout, which is reached from the submit button's
            // parent.
            LinearLayout linearLayout = (LinearLayout)((LinearLayout)view.getParent()).findViewById(ResourceHelper.getResourceId(context, "id", "etLayout"));
            LinearLayout account = (LinearLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "accountLayout"));
            LinearLayout passwdFirst = (LinearLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutFirst"));
            LinearLayout passwdConfirm = (LinearLayout)linearLayout.findViewById(ResourceHelper.getResourceId(context, "id", "passwdLayoutConfirm"));
            EditText accountEdit = (EditText) account.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_account"));
            EditText passwdEdit = (EditText) passwdFirst.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd"));
            EditText passwdConfirmEdit = (EditText) passwdConfirm.findViewById(ResourceHelper.getResourceId(context, "id", "et_register_passwd_confirm"));
            String accountName = accountEdit.getText().toString();
            String passwdValue = passwdEdit.getText().toString();
            String confirmPasswd = passwdConfirmEdit.getText().toString();
            // Checks run in order account, password, confirmation, so only the first empty field
            // is reported.
            if(null != accountName && !accountName.isEmpty()) {
                if(null != passwdValue && !passwdValue.isEmpty()) {
                    if(null != confirmPasswd && !confirmPasswd.isEmpty()) {
                        // Length is checked before the match, on the first password only. Entering
                        // 12345 twice reports the length rule, not a match; entering 123456 and
                        // 123457 passes the length check and then fails the match.
                        if(passwdValue.length() > 8 || passwdValue.length() < 6) {
                            ToastUtil.showWarning(context, "请确认密码长度为6-8位");
                            return;
                        }

                        if(!passwdValue.equals(confirmPasswd)) {
                            ToastUtil.showWarning(context, "两次密码输入不一致,请重新输入密码");
                            // On a mismatch both password fields are cleared and the account is
                            // kept, so the user retypes only the passwords.
                            passwdEdit.setText("");
                            passwdConfirmEdit.setText("");
                        } else {
                            LoginManager.getInstance().register(context, accountName, passwdValue, callback);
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
}
