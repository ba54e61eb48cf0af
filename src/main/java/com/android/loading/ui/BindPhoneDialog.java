/*
 * Shows a modal dialog where the user enters a phone number and a verification code to bind a
 * phone to the locally saved account. One onClick handles every button by comparing the clicked
 * view's id with resource ids looked up by name. The code button checks the phone, starts the
 * shared AuthCodeTimer at 60 and asks LoginManager to send a code. The bind button checks both
 * fields and sends the saved user's credentials with them. The dismiss view closes the dialog and
 * reports -1 to the listener. showBindPhoneDialog must run before any click, because onClick reads
 * the fields it sets.
 */
package com.android.loading.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.lg.port.LoginSDKListener;
import com.android.sdk.lg.port.UserBean;

/**
 * 绑定手机弹窗
 */
public class BindPhoneDialog implements OnClickListener {
    Context context = null;
    AlertDialog dialog = null;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private LoginCallback callback;
    private AuthCodeCallback authCodeCallback;
    TextView authCodeButton;
    LoginSDKListener listener;

    /**
     * Both callbacks get this instance, so that send, bind and countdown results can reach this
     * dialog.
     */
    public BindPhoneDialog() {
        this.callback = new BindMobileCallback(this);
        this.authCodeCallback = new AuthCodeTimerCallback(this);
    }

    public void showBindPhoneDialog(Context context, LoginSDKListener listener) {
        Logger.log("show bind mobile dialog");
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(ResourceHelper.getResourceId(context, "layout", "base_layout_bind_phone"), null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The layout is set after show() because showing an AlertDialog installs its own default
        // content, which would replace a layout set earlier.
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        // 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可以弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View dismissView = window.findViewById(ResourceHelper.getResourceId(context, "id", "tv_dismiss"));
        phoneEdit = (EditText)window.findViewById(ResourceHelper.getResourceId(context, "id", "et_bind_phone"));
        authCodeEdit = (EditText)window.findViewById(ResourceHelper.getResourceId(context, "id", "et_auth_code"));
        authCodeButton = (TextView)window.findViewById(ResourceHelper.getResourceId(context, "id", "tv_get_auth_code"));
        View bindPhoneButton = window.findViewById(ResourceHelper.getResourceId(context, "id", "tv_bind_phone"));

        dismissView.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
    }

    public void onClick(View view) {
        int viewId = view.getId();
        // Both fields are read on every click, including dismiss, so phoneEdit and authCodeEdit
        // must already be set by showBindPhoneDialog.
        String phone = phoneEdit.getText().toString().trim();
        String authCode = authCodeEdit.getText().toString().trim();
        if(ResourceHelper.getResourceId(context, "id", "tv_get_auth_code") == viewId) {
            if(TextUtils.isEmpty(phone) || !PhoneValidator.isValid(phone)) {
                ToastUtil.showWarning(context, "手机号格式不正确");
                return;
            }

            // 正在倒计时
            if(AuthCodeTimer.getInstance().isRunning()) {
                // A second tap during the countdown returns here, so no second code request is
                // sent.
                return;
            }

            // The callback is set before start() so the timer's updates are delivered to this
            // dialog from the first tick.
            AuthCodeTimer.getInstance().setCallback(authCodeCallback);
            AuthCodeTimer.getInstance().start(60);
            LoginManager.getInstance().sendAuthCode(context, phone, callback);
        } else if(ResourceHelper.getResourceId(context, "id", "tv_bind_phone") == viewId) {
            if(TextUtils.isEmpty(phone) || !PhoneValidator.isValid(phone)) {
                ToastUtil.showWarning(context, "手机号格式不正确");
                return;
            }

            if(TextUtils.isEmpty(authCode)) {
                ToastUtil.showWarning(context, "验证码不正确");
                return;
            }

            // Binding uses the stored account and password, not anything typed here. With no saved
            // user, only a warning is shown.
            UserBean user = UserStore.getSavedUser();
            if(null != user) {
                LoginManager.getInstance().bindMobile(context, user.getAccount(), user.getPasswd(), phone, authCode, callback);
            } else {
                ToastUtil.showWarning(context, "没有匹配的账号信息");
            }
        } else if(ResourceHelper.getResourceId(context, "id", "tv_dismiss") == viewId) {
            if(null != dialog) {
                dialog.dismiss();
                // Clearing dialog makes a later dismiss skip the dismiss() call. The listener is
                // still notified on every dismiss tap.
                dialog = null;
            }

            if(null != listener) {
                listener.onBindMobileCompleted(-1);
            }
        }
    }
}
