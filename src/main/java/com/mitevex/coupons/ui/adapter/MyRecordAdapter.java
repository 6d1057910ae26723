/*
 * Shows membership-card spending records in the shared coupon row, with logo2 as the picture and
 * the shop, discount, amount spent and use time as text.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import com.mitevex.coupons.ui.domain.VipRecord;

import java.util.List;

/**
 * 会员卡消费记录：商户、优惠、消费金额、使用时间
 */
public class MyRecordAdapter extends CouponItemAdapter<VipRecord> {

	public MyRecordAdapter(Context mContext, List<VipRecord> lists) {
		super(mContext, lists);
	}

	@Override
	String logo(VipRecord item) {
		return item.getLogo2();
	}

	@Override
	void bind(ViewHolder holder, VipRecord item) {
		holder.name.setText(item.getHead_shopname());
		holder.discount.setText(item.getDiscount());
		// The state field carries the amount, e.g. a usemoney of 30 shows 消费30元.
		holder.state.setText("消费" + item.getUcp_usemoney() + "元");
		holder.time.setText("使用时间：" + item.getUcp_usetime());
	}
}
