/*
 * Lists card-number prefixes that take part in the offers: each row shows the bank name, card type
 * and a line saying which card numbers qualify. It reuses the my_bank_card row layout with its
 * delete control hidden and keeps the three text views in a ViewHolder tag.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.bean.CardBins;

import java.util.List;

/**
 * 参与银行卡优惠的卡：银行、卡种、卡号开头
 */
public class CardAdapter extends BaseAdapter {
	private Context mContext;
	private List<CardBins> cardBins;

	public CardAdapter(Context mContext, List<CardBins> cardBins) {
		this.mContext = mContext;
		this.cardBins = cardBins;
	}

	@Override
	public int getCount() {
		return cardBins.size();
	}

	@Override
	public Object getItem(int position) {
		return cardBins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_bank_card, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_bank_card_name);
			holder.category = (TextView) convertView.findViewById(R.id.tv_bank_card_category);
			holder.number = (TextView) convertView.findViewById(R.id.tv_bank_card_number);
			// Hidden only at inflation; recycled rows are already hidden, so rows here never offer
			// deletion.
			convertView.findViewById(R.id.select_delete_bank).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardBins cardBin = cardBins.get(position);
		holder.name.setText(cardBin.getBank_name());
		holder.category.setText(cardBin.getCard_type());
		// Built from prefix and length: a bin of 123456 with length 16 reads "123456开头的16位卡号".
		holder.number.setText(cardBin.getCard_bin() + "开头的" + cardBin.getCard_length() + "位卡号");
		return convertView;
	}

	class ViewHolder {
		TextView name, category, number;
	}
}
