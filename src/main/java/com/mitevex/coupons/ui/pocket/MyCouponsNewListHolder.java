/*
 * Holds the view references that MyCouponsNewListAdapter.getView fills for one coupon row;
 * mycoupons1 to mycoupons3 carry the state-dependent lines, either validity dates or amount spent
 * and use time.
 */
package com.mitevex.coupons.ui.pocket;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.coupons.CouponsLinear;

public class MyCouponsNewListHolder {
	public RelativeLayout noimg_line;	
	public CouponsLinear coupons_line;
	public RelativeLayout coupons_line1;
	public TextView couponstitle;//商户名称
	public TextView couponscontent;//优惠券简介
	public TextView couponsaddress;//所属银行名称
	public TextView couponslocation;//银行卡号
	public ImageView  mycouponsimg;//优惠券状态
	public TextView mycoupons1;
	public TextView mycoupons2;
	public TextView mycoupons3;

}
