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
import com.mitevex.coupons.ui.bean.RecordList;

import java.util.List;

/**
 * 银行卡使用记录：商户、优惠、消费金额、使用时间
 */
public class BankRecordListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecordList> recordLists;
	private boolean canLoad = true;

	public BankRecordListAdapter(Context mContext, List<RecordList> recordLists) {
		this.mContext = mContext;
		this.recordLists = recordLists;
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	@Override
	public int getCount() {
		return recordLists.size();
	}

	@Override
	public Object getItem(int position) {
		return recordLists.get(position);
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
		RecordList record = recordLists.get(position);
		holder.icon.setTag(position);
		Bitmap bmp = BaseApplication.imageLoader.loadImage(record.getLogo2(), holder.icon, position, canLoad);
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
