/*
 * Shows a shop's bank-card activities, adding nothing to BankCouponAdapter except the ShopBankActs
 * list type at construction.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import com.mitevex.coupons.ui.bean.ShopBankActs;

import java.util.List;

/**
 * 商户详情中的银行卡优惠：活动名、优惠、有效期，与银行卡优惠的商户活动同样显示
 */
public class ShopBankActsAdapter extends BankCouponAdapter {

	public ShopBankActsAdapter(Context mContext, List<ShopBankActs> bankActs) {
		super(mContext, bankActs);
	}
}
