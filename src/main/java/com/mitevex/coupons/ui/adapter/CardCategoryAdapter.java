/*
 * Shows the home-page entry items from a CategoryData list, each as simple_list text with its icon
 * drawn above the name.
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
 * 首页的团购、会员卡、优惠券入口，图标在文字上方
 */
public class CardCategoryAdapter extends ItemsAdapter<CategoryData> {

	public CardCategoryAdapter(List<CategoryData> lists, Context mContext) {
		super(mContext, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_list, null);
		}
		// No holder is kept, so the title is looked up again on every call.
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(lists.get(position).getName());
		// The icon resource goes in the top slot, and the zeros leave the other three sides empty.
		title.setCompoundDrawablesWithIntrinsicBounds(0, lists.get(position).getIcon(), 0, 0);
		return convertView;
	}
}
