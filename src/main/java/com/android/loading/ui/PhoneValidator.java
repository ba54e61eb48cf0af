/*
 * String.matches needs the whole string to fit: "13800138000" passes, "2380013800" fails.
 */
package com.android.loading.ui;

/**
 * 大陆手机号: 11 位数字, 以 1 开头
 */
public class PhoneValidator {

    public static boolean isValid(String phone) {
        return null != phone && phone.matches("1[0-9]{10}");
    }
}
