/*
 * Account and password pair with getters only, passed between the server client, the store and the
 * game.
 */
package com.android.sdk.lg.port;

public class UserBean {
    private String account;
    private String passwd;

    public UserBean(String account, String passwd) {
        this.account = account;
        this.passwd = passwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPasswd() {
        return passwd;
    }
}
