/*
 * Sends each account action to the server as a form POST on a new background thread and hands the
 * parsed JSON back on the main looper. The public methods only name the action and list its form
 * fields. post builds the URL and body and does the exchange, and deliver turns the answer into
 * onSuccess or onFailure. Any exception along the way, including an unreadable or non-JSON reply,
 * leaves the answer null and ends as the network-failure message. Requests share nothing except
 * the main-looper handler.
 */
package com.android.loading.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.sdk.lg.port.UserBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the account server. Each request is a form POST to the server's address (string
 * resource account_server_url) plus the action name, sent on its own thread; the JSON answer
 * {"code":0 on success, "msg", "account", "passwd"} reaches the callback on the main looper.
 */
public class LoginManager {
    private static LoginManager instance = null;
    /**
     * Created with the main looper, so callbacks run on the UI thread whichever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LoginManager getInstance() {
        if (null == instance) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(Context context, String account, String passwd, LoginCallback callback) {
        post(context, "login", new String[]{"account", account, "passwd", passwd}, callback);
    }

    public void quickLogin(Context context, LoginCallback callback) {
        // No fields, so the loop in post runs zero times and an empty body is posted.
        post(context, "quickLogin", new String[0], callback);
    }

    public void register(Context context, String account, String passwd, LoginCallback callback) {
        post(context, "register", new String[]{"account", account, "passwd", passwd}, callback);
    }

    public void changePassword(Context context, String account, String oldPasswd, String newPasswd, LoginCallback callback) {
        post(context, "changePassword", new String[]{"account", account, "oldPasswd", oldPasswd, "newPasswd", newPasswd}, callback);
    }

    public void sendAuthCode(Context context, String phone, LoginCallback callback) {
        post(context, "sendAuthCode", new String[]{"phone", phone}, callback);
    }

    public void bindMobile(Context context, String account, String passwd, String phone, String authCode, LoginCallback callback) {
        post(context, "bindMobile", new String[]{"account", account, "passwd", passwd, "phone", phone, "code", authCode}, callback);
    }

    /**
     * @param fields names and values, alternating
     */
    private void post(Context context, final String action, final String[] fields, final LoginCallback callback) {
        // The action is appended with no separator added. This lookup runs on the caller's thread,
        // before the worker starts.
        final String url = context.getString(ResourceHelper.getResourceId(context, "string", "account_server_url")) + action;
        new Thread(new Runnable() {
            public void run() {
                JSONObject answer = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Steps by two over name/value pairs, so the array must have even length, and
                    // only values are URL-encoded. Example: {"account","alice","passwd","a b"}
                    // becomes account=alice&passwd=a+b.
                    for (int i = 0; i < fields.length; i += 2) {
                        if (i > 0) {
                            form.append('&');
                        }
                        form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each wait at most 10 seconds before throwing, which lands
                    // in the catch.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // For an HTTP error status this call throws, so such replies also become a
                    // null answer.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    // Reads in 1 KB chunks until read returns -1 at the end of the stream.
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    answer = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    Logger.log(action + " failed: " + e);
                }
                // Runs whether or not the exchange succeeded; a null answer is the failure signal.
                deliver(action, answer, callback);
            }
        }).start();
    }

    private void deliver(final String action, final JSONObject answer, final LoginCallback callback) {
        mainHandler.post(new Runnable() {
            public void run() {
                // Checked in order. No answer gives the network-failure message. A missing or
                // non-zero code fails with the server's msg, which is empty if absent. A success
                // with an account field builds a UserBean whose password is empty if passwd is
                // absent. Any other success passes a null user.
                if (null == answer) {
                    callback.onFailure("网络连接失败");
                } else if (0 != answer.optInt("code", -1)) {
                    callback.onFailure(answer.optString("msg"));
                } else if (answer.has("account")) {
                    callback.onSuccess(action, new UserBean(answer.optString("account"), answer.optString("passwd")));
                } else {
                    callback.onSuccess(action, null);
                }
            }
        });
    }
}
