package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.CategoryData;

import java.util.List;

/**
 * 会员卡详情右上角菜单：图标在文字左边
 */
public class MyVipRightAdapter extends BaseAdapter {
	private Context mContext;
	private List<CategoryData> lists;

	public MyVipRightAdapter(Context mContext, List<CategoryData> lists) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_list, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(lists.get(position).getName());
		title.setCompoundDrawablesWithIntrinsicBounds(lists.get(position).getIcon(), 0, 0, 0);
		return convertView;
	}
}
