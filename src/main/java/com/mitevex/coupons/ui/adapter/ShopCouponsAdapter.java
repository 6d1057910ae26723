/*
 * Shows a shop's coupons in the shared coupon row, using the coupon picture, name, discount and
 * expiry, with the state field hidden.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;

import com.mitevex.coupons.ui.bean.ShopCoupons;

import java.util.List;

/**
 * 商户详情中的优惠券：图片、名称、优惠、有效期
 */
public class ShopCouponsAdapter extends CouponItemAdapter<ShopCoupons> {

	public ShopCouponsAdapter(Context mContext, List<ShopCoupons> lists) {
		super(mContext, lists);
	}

	@Override
	String logo(ShopCoupons item) {
		return item.getPic();
	}

	@Override
	void bind(ViewHolder holder, ShopCoupons item) {
		holder.state.setVisibility(View.GONE);
		holder.name.setText(item.getCouname());
		holder.discount.setText(item.getDiscount());
		// Only the text before the first space of the expiry is shown; an expiry with no space is
		// shown whole.
		holder.time.setText("有效期至：" + item.getExpired().split(" ")[0]);
	}
}
