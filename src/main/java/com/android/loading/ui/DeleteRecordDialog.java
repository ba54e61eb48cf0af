/*
 * Opens a confirmation dialog for the key of the row whose action was clicked. It stores the
 * AlertDialog in host.dialog so DeleteClickListener can close it, and wires one shared listener to
 * both buttons, told apart by their view tags.
 */
package com.android.loading.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeleteRecordDialog implements ItemActionListener {
	final AccountDropdown host;

	DeleteRecordDialog(AccountDropdown host) {
		this.host = host;
	}

	@Override
	public void onAction(String key) {
		LinearLayout lay = (LinearLayout) LayoutInflater
				.from(host.context)
				.inflate(ResourceHelper.getResourceId(host.context, "layout",
						"delete_record"), null);
		AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
		host.dialog = builder.create();
		host.dialog.setCanceledOnTouchOutside(false);
		host.dialog.show();
		// The layout is placed on the window only after show(), replacing the builder's empty
		// alert content.
		host.dialog.getWindow().setContentView(lay);
		Window window = host.dialog.getWindow();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets this window work with the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		DeleteClickListener deleteClickListener = new DeleteClickListener(
				this, key);
		TextView deleteBtn = (TextView) window.findViewById(ResourceHelper.getResourceId(
				host.context, "id", "deleteBtn"));
		// These tag strings must match the ones DeleteClickListener compares against.
		deleteBtn.setTag("delete");
		deleteBtn.setOnClickListener(deleteClickListener);

		TextView cancelBtn = (TextView) window.findViewById(ResourceHelper.getResourceId(
				host.context, "id", "cancelBtn"));
		cancelBtn.setTag("cancel");
		cancelBtn.setOnClickListener(deleteClickListener);

	}
}
