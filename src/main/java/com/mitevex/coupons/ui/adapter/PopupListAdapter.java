package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.CategoryData;

import java.util.List;

/**
 * 商户分类弹窗：单选，selected位置的项打勾
 */
public class PopupListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CategoryData> lists;
	private int selected;

	public PopupListAdapter(Context mContext, List<CategoryData> lists, int selected) {
		this.mContext = mContext;
		this.lists = lists;
		this.selected = selected;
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
			convertView = View.inflate(mContext, R.layout.item_popup_multiple, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_item_popup_multiple_name);
		ImageView check = (ImageView) convertView.findViewById(R.id.cb_item_popup_multiple_check);
		name.setText(lists.get(position).getName());
		check.setSelected(position == selected);
		return convertView;
	}
}
