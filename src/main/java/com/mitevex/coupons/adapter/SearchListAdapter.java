/*
 * Displays a list of SearchListModel rows as titled entries. Each row has a left icon whose
 * drawable resource id comes from the model itself. A focus index can be set and read by callers,
 * but getView does not use it.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.holder.TextViewListHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.SearchListModel;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private Context context;
	private List<SearchListModel> wbList;
	int width;
	private int focusindex = 0;

	public SearchListAdapter(Context context, List<SearchListModel> wbList,
			int width) {
		this.context = context;
		this.wbList = wbList;
		this.width = width;
	}

	public int getCount() {
		// No null check here, so callers must supply a non-null list.
		return wbList.size();
	}

	public Object getItem(int position) {
		return wbList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void SetFocus(int index) {
		focusindex = index;
	}

	public int GetFocus() {
		return focusindex;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.simple_list, null);
		TextViewListHolder wh = new TextViewListHolder();
		wh.title = (TextView) convertView.findViewById(R.id.title);
		if (position < wbList.size()) {
			SearchListModel wb = wbList.get(position);
			if (wb != null) {
				wh.title.setText(wb.getlisttitle());
				// getlistid is used as a drawable resource id; a value of 0 shows no icon.
				wh.title.setCompoundDrawablesWithIntrinsicBounds(
						wb.getlistid(), 0, 0, 0);
			}
		}
		return convertView;
	}

}
