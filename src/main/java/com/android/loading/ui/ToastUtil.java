/*
 * Two toast helpers that differ only in duration: warnings stay long, plain messages short.
 */
package com.android.loading.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showWarning(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
