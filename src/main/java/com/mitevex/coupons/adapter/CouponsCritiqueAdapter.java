/*
 * Lists the comments of one page from a CommentsPageModel, showing user name, trimmed text and
 * time in rows of the critiquelist layout. Every method reads the model's list on each call, so a
 * null list shows as an empty list.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.holder.CouponsCritiqueHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CommentsContentModel;
import com.mitevex.ulpos.model.CommentsPageModel;

public class CouponsCritiqueAdapter extends BaseAdapter {
	private Context context;
	private CommentsPageModel wbList;
	private String shopname;
	int width;

	public CouponsCritiqueAdapter(Context context,
			CommentsPageModel wbModel, int width,String shopname) {
		super();
		this.context = context;
		this.wbList = wbModel;
		this.width = width;
		this.shopname = shopname;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return wbList.getList() == null ? 0 : wbList.getList()
				.size();
	}

	public Object getItem(int position) {
		// Returns null, rather than throwing, when the list is null or the position is past its
		// end.
		return wbList.getList() == null ? null
				: (wbList.getList().size() > position ? wbList
						.getList().get(position) : null);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.critiquelist, null);
		}
		// A fresh holder is filled on each call; views are looked up again even when convertView
		// is reused.
		CouponsCritiqueHolder holder = new CouponsCritiqueHolder();
		holder.title1 = (TextView) convertView.findViewById(R.id.title1);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		if (wbList.getList() != null) {
			if (position < wbList.getList().size()) {
				CommentsContentModel wb = wbList.getList()
						.get(position);
				if (wb != null) {
					holder.title1.setText(wb.getUsername());
				
					holder.content
							.setText(wb.getComcontent().trim());
					holder.time.setText(wb.getComtime());

				}
			}
		}
		return convertView;
	}
}
