package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.bean.ShopBankActs;

import java.util.List;

/**
 * 商户详情中的银行卡优惠：活动名、优惠、有效期
 */
public class ShopBankActsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopBankActs> bankActs;

	public ShopBankActsAdapter(Context mContext, List<ShopBankActs> bankActs) {
		this.mContext = mContext;
		this.bankActs = bankActs;
	}

	@Override
	public int getCount() {
		return bankActs.size();
	}

	@Override
	public Object getItem(int position) {
		return bankActs.get(position);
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
			holder.discount = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBankActs act = bankActs.get(position);
		holder.name.setText(act.getAbn_name());
		holder.discount.setText(act.getDiscount());
		holder.time.setText(act.getStime() + "至" + act.getEtime());
		return convertView;
	}

	class ViewHolder {
		TextView name, discount, time;
	}
}
