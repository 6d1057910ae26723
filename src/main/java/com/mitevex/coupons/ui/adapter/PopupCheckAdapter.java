/*
 * Single-choice rows for the filter pop-ups. Each row shows a name supplied by the subclass, and
 * its check image is marked selected only at the position given at construction.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

/**
 * 筛选弹窗的共用部分：单选，selected位置的项打勾
 */
abstract class PopupCheckAdapter<T> extends ItemsAdapter<T> {
	/**
	 * Fixed for the adapter's life; a value that matches no position leaves every row unchecked.
	 */
	private int selected;

	PopupCheckAdapter(Context mContext, List<T> lists, int selected) {
		super(mContext, lists);
		this.selected = selected;
	}

	/** 项的显示文字 */
	abstract String name(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_popup_multiple, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_item_popup_multiple_name);
		ImageView check = (ImageView) convertView.findViewById(R.id.cb_item_popup_multiple_check);
		name.setText(name(lists.get(position)));
		// Set on every call so that a recycled row drops the mark it had for another position.
		check.setSelected(position == selected);
		return convertView;
	}
}
