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
import com.mitevex.coupons.ui.domain.VipRecord;

import java.util.List;

/**
 * 会员卡消费记录：商户、优惠、消费金额、使用时间
 */
public class MyRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<VipRecord> vipRecords;

	public MyRecordAdapter(Context mContext, List<VipRecord> vipRecords) {
		this.mContext = mContext;
		this.vipRecords = vipRecords;
	}

	@Override
	public int getCount() {
		return vipRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return vipRecords.get(position);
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
			holder.state = (TextView) convertView.findViewById(R.id.coupon_state);
			holder.name = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.discount = (TextView) convertView.findViewById(R.id.coupon_discount);
			holder.time = (TextView) convertView.findViewById(R.id.coupon_time);
			convertView.findViewById(R.id.coupon_evaluation).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipRecord record = vipRecords.get(position);
		holder.icon.setTag(position);
		Bitmap bmp = BaseApplication.imageLoader.loadImage(record.getLogo2(), holder.icon, position, true);
		if (bmp != null) {
			holder.icon.setImageBitmap(bmp);
		} else {
			holder.icon.setImageResource(R.drawable.defalt_image);
		}
		holder.name.setText(record.getHead_shopname());
		holder.discount.setText(record.getDiscount());
		holder.state.setText("消费" + record.getUcp_usemoney() + "元");
		holder.time.setText("使用时间：" + record.getUcp_usetime());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView state, name, discount, time;
	}
}
