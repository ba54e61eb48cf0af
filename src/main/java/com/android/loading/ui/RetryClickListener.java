/*
 * Handles the retry prompt's buttons. Each button dismisses LodingDialogUtil.noticeDialog and
 * reports to the shared ResultListener: -1 for retry, -2 for cancel. Clicks are ignored while
 * noticeDialog is null.
 */
package com.android.loading.ui;

import android.view.View;

import com.android.sdk.lg.util.LodingDialogUtil;

class RetryClickListener implements View.OnClickListener {

	final RetryHandler handler;

	RetryClickListener(RetryHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		if (null != LodingDialogUtil.noticeDialog) {
			if (view.getTag().equals("retry")) { // 重试按钮
				LodingDialogUtil.noticeDialog.dismiss();
				LodingDialogUtil.listener.onComplete(-1);
			} else if (view.getTag().equals("cancel")) {// 取消按钮
				
				LodingDialogUtil.noticeDialog.dismiss();
				
				LodingDialogUtil.listener.onComplete(-2);
			}
		}

	}
}
