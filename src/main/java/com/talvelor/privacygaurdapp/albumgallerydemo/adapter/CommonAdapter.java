package com.talvelor.privacygaurdapp.albumgallerydemo.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list of items; subclasses only build the views.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	/**
	 * The items shown. The list is kept, not copied.
	 */
	private List<T> data;

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null data counts as empty. getItem is only valid below this count.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}
}
