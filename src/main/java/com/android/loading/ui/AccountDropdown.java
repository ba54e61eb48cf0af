/*
 * A popup list of remembered account names shown under an account field. setAccounts fills the
 * adapter. Tapping a row reports its position and text to the select listener and then closes the
 * popup. Closing runs whichever dismiss listener was set, so a listener that inspects the form
 * sees the tapped account already filled in. Each row's delete button goes through the
 * DeleteRecordDialog built here around this popup.
 */
package com.android.loading.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The remembered accounts under an account field. Tapping a row selects it and closes the list;
 * a row's delete button asks through DeleteRecordDialog, which keeps its confirmation in dialog.
 */
public class AccountDropdown extends PopupWindow implements AdapterView.OnItemClickListener {
    Context context;
    AlertDialog dialog = null;
    DropdownDismissListener listener = null;
    SpinnerItemAdapter adapter;
    private AccountSelectListener selectListener = null;

    public AccountDropdown(Context context) {
        super(context);
        this.context = context;
        // The adapter gets the delete dialog at construction, so every row's delete button is
        // wired before any accounts are set.
        adapter = new SpinnerItemAdapter(context, new DeleteRecordDialog(this)) {
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the list close
        // the popup, and that close also fires the dismiss listener.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setAccounts(List accounts, int currentIndex) {
        adapter.setItems(accounts, currentIndex);
    }

    public void setAccountSelectListener(AccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDropdownDismissListener(DropdownDismissListener listener) {
        this.listener = listener;
        setOnDismissListener(listener);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Reporting before dismiss() matters: the dismiss listener then sees the form already
        // holding the chosen account.
        if (null != selectListener) {
            selectListener.onAccountSelected(position, (String) adapter.getItem(position));
        }
        dismiss();
    }
}
