package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopCoupons;

import java.util.List;

/**
 * 商户详情中的优惠券：图片、名称、优惠、有效期
 */
public class ShopCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopCoupons> coupons;

	public ShopCouponsAdapter(Context mContext, List<ShopCoupons> coupons) {
		this.mContext = mContext;
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_coupon_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.my_coupon_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.discount = (TextView) convertView.findViewById(R.id.coupon_discount);
			holder.time = (TextView) convertView.findViewById(R.id.coupon_time);
			convertView.findViewById(R.id.coupon_state).setVisibility(View.GONE);
			convertView.findViewById(R.id.coupon_evaluation).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCoupons coupon = coupons.get(position);
		holder.icon.setTag(position);
		Bitmap bmp = BaseApplication.imageLoader.loadImage(coupon.getPic(), holder.icon, position, true);
		if (bmp != null) {
			holder.icon.setImageBitmap(bmp);
		} else {
			holder.icon.setImageResource(R.drawable.defalt_image);
		}
		holder.name.setText(coupon.getCouname());
		holder.discount.setText(coupon.getDiscount());
		holder.time.setText("有效期至：" + coupon.getExpired().split(" ")[0]);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name, discount, time;
	}
}
