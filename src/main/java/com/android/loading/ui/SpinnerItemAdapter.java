/*
 * Adapter for a dropdown of account rows. Each row shows an item's toString() in a spiner_item
 * layout next to a second text view used as a button. Clicking that button passes the row's text
 * to the ItemActionListener given at construction. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.android.loading.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SpinnerItemAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List items = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	ItemActionListener listener = null;

	public SpinnerItemAdapter(Context context, ItemActionListener listener) {
		this.init(context, listener);
	}

	/**
	 * Keeps the caller's list itself. Rows change only after notifyDataSetChanged().
	 */
	public void setItems(List items, int currentIndex) {
		this.items = items;
	}

	private void init(Context context, ItemActionListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a String, which getView casts to directly.
		return this.items.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A null convertView means a new row must be inflated; otherwise the recycled row's holder
		// is reused.
		if (convertView == null) {
			view = inflater.inflate(ResourceHelper.getResourceId(this.context, "layout", "spiner_item"), null);
			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(ResourceHelper.getResourceId(this.context, "id", "itemTv"));
			holder.button = (TextView) view.findViewById(ResourceHelper.getResourceId(
					this.context, "id", "itemBtn"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		String text = (String) this.getItem(position);
		holder.text.setText(text);
		holder.text.setTag(text);
		// The row text goes into the button tag so onClick can recover the key without a position.
		// It is rebound on every call so recycled rows carry the current text.
		holder.button.setTag(text);
		holder.button.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Logger.log("here");
		listener.onAction(v.getTag().toString());
	}

}
