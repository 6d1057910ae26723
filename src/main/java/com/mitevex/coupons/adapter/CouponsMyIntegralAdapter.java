/*
 * Feeds a list of CouponsMyIntegralModel rows into an Android list view. Each row inflates the
 * integrallist layout and copies four text fields of its model into the title, content, address
 * and distance TextViews. The list is held by reference, so changes the caller makes to it appear
 * the next time the view redraws. The width passed in is stored but not read in this class.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouponsMyIntegralModel;

import java.util.List;

public class CouponsMyIntegralAdapter extends BaseAdapter {
	private Context context;
	private List<CouponsMyIntegralModel> wbList;
	int width;

	public CouponsMyIntegralAdapter(Context context,
			List<CouponsMyIntegralModel> wbList, int width) {
		this.context = context;
		this.wbList = wbList;
		this.width = width;
	}

	public int getCount() {
		return wbList.size();
	}

	public Object getItem(int position) {
		return wbList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row view is inflated; a recycled one is reused as it is.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.integrallist, null);
		CouponsListHolder wh = new CouponsListHolder();
		wh.couponstitle = (TextView) convertView
				.findViewById(R.id.coupons_title);
		wh.couponscontent = (TextView) convertView
				.findViewById(R.id.coupons_content);
		wh.couponsaddress = (TextView) convertView
				.findViewById(R.id.coupons_address);
		wh.couponsdistance = (TextView) convertView
				.findViewById(R.id.coupons_distance);
		// When the position is out of range or its model is null, the fields are left alone, so a
		// recycled view keeps the previous row's text.
		if (position < wbList.size()) {
			CouponsMyIntegralModel wb = wbList.get(position);
			if (wb != null) {
				wh.couponstitle.setText(wb.getcouponstitle());
				wh.couponscontent.setText(wb.getcouponscontent());
				wh.couponsaddress.setText(wb.getcouponsaddress());
				wh.couponsdistance.setText(wb.getcouponsdistance());
			}
		}
		return convertView;
	}

}
