/*
 * Runs the loading dialog's countdown through the static state in LodingDialogUtil, which must
 * hold the dialog and context before any message arrives. A positive message number is the seconds
 * left. It is written to the time text and, while the dialog shows, the number minus one is posted
 * a second later, so sending 30 gives 30, 29, … 1, 0. At 0 a notice dialog replaces the loading
 * one. It reuses the delete_record layout with its buttons relabelled and handled by
 * RetryClickListener.
 */
package com.android.loading.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.lg.util.LodingDialogUtil;

public final class RetryHandler extends Handler {
	public RetryHandler(Looper loop) {
		super(loop);
	}

	@Override
	public void handleMessage(Message msg) {

		// A message of 0 means the countdown ran out: the loading dialog is cancelled and a retry
		// prompt replaces it, unless loading already closed the dialog.
		if (msg.what == 0) {
			if (!LodingDialogUtil.dialog.isShowing())
				return;

			LodingDialogUtil.dialog.cancel();
			LinearLayout lay = (LinearLayout) LayoutInflater
					.from(LodingDialogUtil.mContext)
					.inflate(ResourceHelper.getResourceId(LodingDialogUtil.mContext, "layout", "delete_record")
							, null);
			LodingDialogUtil.noticeDialog = new AlertDialog.Builder(
					LodingDialogUtil.mContext).create();
			LodingDialogUtil.noticeDialog.setCanceledOnTouchOutside(false);
			LodingDialogUtil.noticeDialog.show();
			LodingDialogUtil.noticeDialog.getWindow().setContentView(lay);
			Window window = LodingDialogUtil.noticeDialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			RetryClickListener listener = new RetryClickListener(this);
			TextView textView = (TextView) lay.findViewById(ResourceHelper.getResourceId(LodingDialogUtil.mContext,
					"id",
					"noticeText"));
			textView.setText("联网失败,是否重试?");
			TextView deleteBtn = (TextView) window
					.findViewById(ResourceHelper.getResourceId(LodingDialogUtil.mContext,
							"id",
							"deleteBtn"));
			// The layout's delete button is reused as retry. Its tag "retry" is what
			// RetryClickListener checks.
			deleteBtn.setTag("retry");
			deleteBtn.setText("重试");
			deleteBtn.setOnClickListener(listener);

			TextView cancelBtn = (TextView) window
					.findViewById(ResourceHelper.getResourceId(LodingDialogUtil.mContext,
							 "id", "cancelBtn"));
			cancelBtn.setTag("cancel");
			cancelBtn.setText("取消");
			cancelBtn.setOnClickListener(listener);

		} else {
			// countdown: show the remaining seconds and tick again while the dialog is visible
			TextView txt = (TextView) LodingDialogUtil.dialog
					.findViewById(ResourceHelper.getResourceId(LodingDialogUtil.mContext,
							"id", "lodingRemainTime"));
			// The first tick, 30, replaces the initial "30s" with a bare "30".
			txt.setText(String.valueOf(msg.what));
			// Once the dialog is closed the chain stops, so the 0 message and the retry prompt
			// never come.
			if (LodingDialogUtil.dialog.isShowing())
				LodingDialogUtil.mHandler.sendEmptyMessageDelayed(msg.what - 1,
						1000L);
		}

	}

}
