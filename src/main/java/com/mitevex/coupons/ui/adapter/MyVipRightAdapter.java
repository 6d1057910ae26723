/*
 * Menu items for the membership-card detail screen, each shown as simple_list text with its icon
 * drawn on the left.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.CategoryData;

import java.util.List;

/**
 * 会员卡详情右上角菜单：图标在文字左边
 */
public class MyVipRightAdapter extends ItemsAdapter<CategoryData> {

	public MyVipRightAdapter(Context mContext, List<CategoryData> lists) {
		super(mContext, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_list, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(lists.get(position).getName());
		// The icon goes in the left slot, unlike CardCategoryAdapter, which puts it on top; the
		// title is looked up on every call because no holder is kept.
		title.setCompoundDrawablesWithIntrinsicBounds(lists.get(position).getIcon(), 0, 0, 0);
		return convertView;
	}
}
