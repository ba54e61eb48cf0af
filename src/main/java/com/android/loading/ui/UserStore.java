/*
 * Static in-memory account list plus the last saved user. Saving the same account again replaces
 * its entry but keeps its first position. Example: after saving alice, bob, alice, the order is
 * alice, bob and the saved user is alice.
 */
package com.android.loading.ui;

import com.android.sdk.lg.port.UserBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembered accounts, in memory, keyed by account in the order they were first saved. The saved
 * user is the last one that logged in.
 */
public class UserStore {
    private static final Map accounts = new LinkedHashMap();
    private static UserBean savedUser = null;

    public static UserBean getSavedUser() {
        return savedUser;
    }

    /**
     * Returns the live map, so callers that remove entries while iterating must copy the keys
     * first.
     */
    public static Map getAccounts() {
        return accounts;
    }

    public static UserBean getUser(String key) {
        return (UserBean) accounts.get(key);
    }

    public static void saveUser(UserBean user) {
        accounts.put(user.getAccount(), user);
        savedUser = user;
    }

    public static void removeUser(String key) {
        accounts.remove(key);
        if (null != savedUser && savedUser.getAccount().equals(key)) {
            savedUser = null;
        }
    }
}
