/*
 * Supplies CouponItemAdapter with what each usage record shows: the second logo URL, plus texts
 * for the shop, discount, amount spent and time of use.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import com.mitevex.coupons.ui.bean.RecordList;

import java.util.List;

/**
 * 银行卡使用记录：商户、优惠、消费金额、使用时间
 */
public class BankRecordListAdapter extends CouponItemAdapter<RecordList> {

	public BankRecordListAdapter(Context mContext, List<RecordList> lists) {
		super(mContext, lists);
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	@Override
	String logo(RecordList item) {
		return item.getLogo2();
	}

	@Override
	void bind(ViewHolder holder, RecordList item) {
		holder.name.setText(item.getHead_shopname());
		holder.discount.setText(item.getDiscount());
		holder.state.setText("消费" + item.getUcp_usemoney() + "元");
		holder.time.setText("使用时间：" + item.getUcp_usetime());
	}
}
