/*
 * Lists the shops a bank-card offer applies to, one row per ActShop showing its shop name and
 * address. Rows reuse the critiquelist layout with its time field hidden, and a ViewHolder kept in
 * each row's tag spares repeated findViewById calls when the list recycles rows.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.ActShop;

import java.util.List;

/**
 * 银行卡优惠的适用门店：店名、地址
 */
public class CardApplyAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's later changes show once notifyDataSetChanged runs.
	 */
	private List<ActShop> shops;
	private Context mContext;

	public CardApplyAdapter(List<ActShop> shops, Context mContext) {
		this.shops = shops;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.critiquelist, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title1);
			holder.address = (TextView) convertView.findViewById(R.id.content);
			// Hidden only when the row is first inflated; recycled rows come from this same
			// adapter, so the field stays hidden.
			convertView.findViewById(R.id.time).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(shops.get(position).getShopname());
		holder.address.setText(shops.get(position).getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView name, address;
	}
}
