/*
 * Lists past search strings, each shown as the title of a simple_list row.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryAdapter extends ItemsAdapter<String> {

	/**
	 * Takes the list before the context, the reverse of ItemsAdapter's order.
	 */
	public SearchHistoryAdapter(List<String> lists, Context mContext) {
		super(mContext, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_list, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// The string is shown exactly as stored, and the title is looked up on every call.
		title.setText(lists.get(position));
		return convertView;
	}
}
