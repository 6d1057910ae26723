package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

/**
 * 商圈弹窗：单选，selected位置的项打勾
 */
public class PopupDistanceAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> lists;
	private int selected;

	public PopupDistanceAdapter(Context mContext, List<String> lists, int selected) {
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
		name.setText(lists.get(position));
		check.setSelected(position == selected);
		return convertView;
	}
}
