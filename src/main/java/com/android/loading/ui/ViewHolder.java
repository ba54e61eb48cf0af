/*
 * Plain holder for one row's label view and its button view.
 */
package com.android.loading.ui;

import android.widget.TextView;

/**
 * The views of one SpinnerItemAdapter row, kept in the row's tag.
 */
class ViewHolder {
    TextView text;
    TextView button;
}
