/*
 * Shows a modal loading dialog with a spinning image, a message and a 30-second countdown. It
 * keeps in static fields the state that RetryHandler and RetryClickListener read: the context, the
 * dialog, the notice dialog and the result listener. Each call overwrites them, so only the latest
 * dialog is tracked. When the countdown reaches 0 with the dialog still showing, the handler swaps
 * in a retry prompt whose buttons call listener.onComplete with -1 or -2.
 */
package com.android.sdk.lg.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.loading.ui.RetryHandler;
import com.android.loading.ui.ResourceHelper;

public class LodingDialogUtil {

	public static AlertDialog dialog = null;
	public static Context mContext = null;
	public static AlertDialog noticeDialog = null;
	public static ResultListener listener = null;
	/**
	 * Bound to the main looper so the countdown updates views on the UI thread.
	 */
	public static Handler mHandler = new RetryHandler(
			Looper.getMainLooper());

	public static AlertDialog createLodingDialog(Context context, String msg, ResultListener lis) {
		mContext = context;
		listener = lis;
		LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(
				ResourceHelper.getResourceId(context, "layout", "hy_loading_dialog"), null);
		ImageView qbSdkLodingImg = (ImageView) v.findViewById(ResourceHelper.getResourceId(
				context, "id", "lodingImg"));
		Animation animation = AnimationUtils.loadAnimation(context,
				ResourceHelper.getResourceId(context, "anim", "loading_animation"));
		qbSdkLodingImg.startAnimation(animation);
		TextView qbSdkRemainTimeText = (TextView) v.findViewById(ResourceHelper.getResourceId(
				context, "id", "lodingRemainTime"));
		// Shows "30s" until the first tick, which replaces it with bare numbers.
		qbSdkRemainTimeText.setText(String.format("%ss", "30"));
		TextView qbSdkLodingText = (TextView) v.findViewById(ResourceHelper.getResourceId(
				context, "id", "lodingText"));
		qbSdkLodingText.setText(msg);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		// Not cancelable, so the back key cannot close it. It ends only through code or the
		// countdown.
		dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Content goes on the window after show(), replacing the builder's empty alert layout.
		dialog.getWindow().setContentView(v);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// drop ticks still queued for an earlier dialog, then start the 30 second countdown
		mHandler.removeCallbacksAndMessages(null);
		// Message 30 is the first tick, handled at once. Its number is the seconds left.
		mHandler.sendEmptyMessage(30);
		return dialog;
	}

	/**
	 * Returns the most recently created dialog, or null before any call.
	 */
	public static AlertDialog getDialog() {
		return dialog;
	}

}
