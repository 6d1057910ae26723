/*
 * Shows one page of the home category grid. Position p on page n maps to list index n*PAGE_SIZE+p,
 * and each icon is drawn above its name.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.CategoryData;
import com.mitevex.coupons.ui.utils.Constants;

import java.util.List;

/**
 * 首页分类的第page页：list中第page*8到page*8+7项，图标在文字上方
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<CategoryData> list;
	private int page;

	public GridViewAdapter(Context mContext, List<CategoryData> list, int page) {
		this.mContext = mContext;
		this.list = list;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Full pages show PAGE_SIZE items and the last page shows the remainder; with a page size
		// of 8 and 19 items, page 2 shows min(8, 19-16) = 3. The page must start inside the list
		// for the count to be positive.
		return Math.min(Constants.PAGE_SIZE, list.size() - page * Constants.PAGE_SIZE);
	}

	@Override
	public Object getItem(int position) {
		return list.get(page * Constants.PAGE_SIZE + position);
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
		CategoryData data = (CategoryData) getItem(position);
		title.setText(data.getName());
		title.setCompoundDrawablesWithIntrinsicBounds(0, data.getIcon(), 0, 0);
		return convertView;
	}
}
