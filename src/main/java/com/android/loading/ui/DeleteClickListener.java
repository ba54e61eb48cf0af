/*
 * Handles the two buttons of the confirm dialog for one stored account key. Confirming looks up
 * that user, hands it to the host's listener, removes the key from UserStore, rebuilds the host's
 * list from the remaining store keys and closes the dialog. Cancelling only closes it.
 */
package com.android.loading.ui;

import android.view.View;

import com.android.sdk.lg.port.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeleteClickListener implements View.OnClickListener {
	final DeleteRecordDialog owner;
	final String key;

	DeleteClickListener(DeleteRecordDialog owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onClick(View view) {
		// Both branches set host.dialog to null after cancelling, so a late click on a closed
		// dialog does nothing.
		if (null != owner.host.dialog) {
			if (view.getTag().equals("delete")) { // 确定按钮
				UserBean user = UserStore.getUser(key);
				if (owner.host.listener != null) {
					owner.host.listener.onUserSelected(user);
				}
				UserStore.removeUser(key);
				Map records = UserStore.getAccounts();
				List keys = new ArrayList();
				// The new list is built from the keys of the map left after removal, so the
				// deleted key is no longer shown.
				keys.addAll(records.keySet());

				owner.host.setAccounts(keys, 0);
				owner.host.adapter.notifyDataSetChanged();
				owner.host.dialog.cancel();
				owner.host.dialog =null;
			} else if (view.getTag().equals("cancel")) {// 取消按钮
				owner.host.dialog.cancel();
				owner.host.dialog =null;

			}
		}

	}
}
