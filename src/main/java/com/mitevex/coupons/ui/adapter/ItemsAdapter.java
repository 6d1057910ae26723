/*
 * Base for list-backed adapters. It holds the context and list for subclasses and answers count
 * and item from the list, using the position as the id.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表为数据的适配器的共用部分：条数、条目、位置即id
 */
abstract class ItemsAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<? extends T> lists;

	ItemsAdapter(Context mContext, List<? extends T> lists) {
		this.mContext = mContext;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
