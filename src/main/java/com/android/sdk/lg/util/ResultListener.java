package com.android.sdk.lg.util;

/**
 * Handed in by the caller of LodingDialogUtil.
 */
public interface ResultListener {
    /**
     * @param code -1 retry, -2 cancel
     */
    void onComplete(int code);
}
