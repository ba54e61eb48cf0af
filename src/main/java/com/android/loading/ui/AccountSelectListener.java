/*
 * Callback for a tapped dropdown row, given its position and text.
 */
package com.android.loading.ui;

/**
 * Told by AccountDropdown which row was tapped.
 */
public interface AccountSelectListener {
    void onAccountSelected(int position, String itemValue);
}
