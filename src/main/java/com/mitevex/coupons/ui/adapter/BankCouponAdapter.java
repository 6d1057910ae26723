/*
 * Shows each bank activity as a row with its name, discount and validity span. Row views are
 * reused through a ViewHolder stored as the view's tag.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.bean.BankAct;

import java.util.List;

/**
 * 银行卡优惠的商户活动：活动名、优惠、有效期
 */
public class BankCouponAdapter extends ItemsAdapter<BankAct> {
	private boolean canLoad;

	public BankCouponAdapter(Context mContext, List<? extends BankAct> bankActs) {
		super(mContext, bankActs);
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.critiquelist, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title1);
			holder.discount = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// The holder lets recycled rows skip the three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankAct act = lists.get(position);
		holder.name.setText(act.getAbn_name());
		holder.discount.setText(act.getDiscount());
		// Start and end are joined with 至 exactly as given, with no formatting; a null value
		// prints as "null".
		holder.time.setText(act.getStime() + "至" + act.getEtime());
		return convertView;
	}

	class ViewHolder {
		TextView name, discount, time;
	}
}
