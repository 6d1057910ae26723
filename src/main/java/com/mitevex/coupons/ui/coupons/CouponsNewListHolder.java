/*
 * Plain field container the list adapter fills for each row, with one set of views for the picture
 * body and one for the background body.
 */
package com.mitevex.coupons.ui.coupons;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CouponsNewListHolder {
	//如果视图中没图片，显示该视图文字(坐标图标)
	public TextView couponstitle;
	public TextView couponscontent;
	public TextView couponsaddress;
	public TextView couponslocation;
	//如果视图中有图片，显示该视图文字(坐标图标)
	public TextView couponstitle1;
	public TextView couponscontent1;
	public TextView couponsaddress1;
	public TextView couponslocation1;
	//有图片的总视图
	public RelativeLayout hasimg_line;
	//有图片显示的背景图片
	public ImageView img_body;
	//没有图片的总视图
	public RelativeLayout noimg_line;
	//没有图片的背景图片
	public CouponsLinear coupons_line;
	/**
	 * Inner layout that is given coupons_line's touch listener.
	 */
	public LinearLayout coupons_line1;

}
