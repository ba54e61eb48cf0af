/*
 * Single-method callback used by the dropdown rows' delete buttons.
 */
package com.android.loading.ui;

/**
 * Gets the row text when a row's delete button is tapped.
 */
public interface ItemActionListener {
    void onAction(String key);
}
