/*
 * Shows a plain list of area name strings, one per row in the changearealistnoline layout.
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

import java.util.List;

public class SecondChangeAreaAdapter extends BaseAdapter {
	private Context context;
	private List<String> wbList;

	public SecondChangeAreaAdapter(Context context, List<String> arrayList) {
		this.context = context;
		this.wbList = arrayList;
	}

	public int getCount() {
		// A null list reads as empty, so the list view never asks getView for a row.
		return wbList == null ? 0 : wbList.size();
	}

	public Object getItem(int position) {
		return wbList == null ? null : wbList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.changearealistnoline, null);
		TextViewListHolder holder = new TextViewListHolder();
		holder.title = (TextView) convertView.findViewById(R.id.landtitle);
		// No bounds or null check here; getView relies on getCount to keep the position inside the
		// list.
		holder.title.setText(wbList.get(position));
		return convertView;
	}
}
