/*
 * Shared row logic for lists drawn with the my_coupon_item layout. getView inflates and caches the
 * views, loads the item's picture from logo() and then calls bind() so a subclass fills the text
 * fields. The evaluation button is hidden on each new row, and canLoad is passed to the image
 * loader for every picture.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;

import java.util.List;

/**
 * my_coupon_item列表项的共用部分：图片（不带评价按钮），名称、优惠、状态、时间由子类填写
 */
abstract class CouponItemAdapter<T> extends ItemsAdapter<T> {
	/**
	 * Protected, so subclasses and other code in this package can change it; it is read on each
	 * getView.
	 */
	protected boolean canLoad = true;

	CouponItemAdapter(Context mContext, List<T> lists) {
		super(mContext, lists);
	}

	/** 项的图片地址 */
	abstract String logo(T item);

	/** 填写项的文字 */
	abstract void bind(ViewHolder holder, T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_coupon_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.my_coupon_item_icon);
			holder.state = (TextView) convertView.findViewById(R.id.coupon_state);
			holder.name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.discount = (TextView) convertView.findViewById(R.id.coupon_discount);
			holder.time = (TextView) convertView.findViewById(R.id.coupon_time);
			convertView.findViewById(R.id.coupon_evaluation).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = lists.get(position);
		holder.icon.setTag(position);
		// A null bitmap falls back to the default image, so a recycled row never keeps the
		// previous item's picture.
		Bitmap bmp = BaseApplication.imageLoader.loadImage(logo(item), holder.icon, position, canLoad);
		if (bmp != null) {
			holder.icon.setImageBitmap(bmp);
		} else {
			holder.icon.setImageResource(R.drawable.defalt_image);
		}
		// Runs last, after the shared views are set, so a subclass can override visibility, as
		// ShopCouponsAdapter does by hiding the state field.
		bind(holder, item);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView state, name, discount, time;
	}
}
