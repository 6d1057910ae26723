/*
 * Binds a list of MyCouponDetail records to list rows, one row per record, reusing inflated rows
 * through a ViewHolder kept as the view's tag. Each bind fills the logo, the shop name, the
 * discount cut to seven characters and the leading part of the expiry value, then labels the row
 * by indexType. indexType is shared by all rows and is read only inside getView, so a new value
 * shows once rows are bound again. Type 3 also shows an evaluate button that opens
 * EvaluationActivity.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.MyCouponDetail;
import com.mitevex.coupons.ui.ui.EvaluationActivity;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCouponDetail> myCouponDetails;
	/**
	 * Status mode for every row: 1 unused, 2 used, 3 awaiting evaluation, 4 expired. With 0 or any
	 * other value the state text is not set, so it keeps what the layout or a previous bind left.
	 */
	private int indexType;
	private boolean CanLoad;
	public MyCouponAdapter(Context mContext,List<MyCouponDetail> myCouponDetails) {
		super();
		this.mContext = mContext;
		this.myCouponDetails = myCouponDetails;
	}

	public int getIndexType() {
		return indexType;
	}

	public void setIndexType(int indexType) {
		this.indexType = indexType;
	}

	public boolean isCanLoad() {
		return CanLoad;
	}

	public void setCanLoad(boolean canLoad) {
		CanLoad = canLoad;
	}

	@Override
	public int getCount() {
			return myCouponDetails.size();
		
	}

	@Override
	public Object getItem(int position) {
		return myCouponDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its child views are cached in the holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_coupon_item, null);
			holder=new ViewHolder();
			holder.couponIcon=(ImageView) convertView.findViewById(R.id.my_coupon_item_icon);
			holder.couponEvaluation=(TextView) convertView.findViewById(R.id.coupon_evaluation);
			holder.couponState=(TextView) convertView.findViewById(R.id.coupon_state);
			holder.couponName=(TextView) convertView.findViewById(R.id.coupon_name);
			holder.couponDiscount=(TextView) convertView.findViewById(R.id.coupon_discount);
			holder.couponTime=(TextView) convertView.findViewById(R.id.coupon_time);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
			// The icon is tagged with its position, and the position is also passed to loadImage.
			// When no bitmap comes back, the default drawable replaces whatever image the recycled
			// view last showed.
			holder.couponIcon.setTag(position);
			Bitmap bmp=BaseApplication.imageLoader.loadImage(myCouponDetails.get(position).getLogo2(), holder.couponIcon, position, true);
			if (bmp!=null) {
				holder.couponIcon.setImageBitmap(bmp);
			}else {
				holder.couponIcon.setImageResource(R.drawable.defalt_image);
			}
		holder.couponName.setText(myCouponDetails.get(position).getHead_shopname());
		// A discount longer than seven characters keeps its first seven plus "...", so a
		// ten-character value is shown as ten characters.
		if (myCouponDetails.get(position).getDiscount().length()>7) {
			holder.couponDiscount.setText(myCouponDetails.get(position).getDiscount().substring(0, 7)+"...");
		}else {
			holder.couponDiscount.setText(myCouponDetails.get(position).getDiscount());
		}
		// Only the text before the first space of the expiry value is shown; a value without
		// spaces is shown whole.
		holder.couponTime.setText("有限期至："+myCouponDetails.get(position).getExpired().split(" ")[0]);
		
		// Hidden on every bind because a recycled row may come from a type-3 bind that made the
		// button visible.
		holder.couponEvaluation.setVisibility(View.GONE);
		if (indexType>0) {
			switch (indexType) {
			case 1:
				holder.couponState.setText("未使用");
				break;
			case 2:
				holder.couponState.setText("已使用");
				break;
			case 3:
				holder.couponState.setText("待评价");
				holder.couponEvaluation.setVisibility(View.VISIBLE);
				// The listener passes the same fixed tname string for every row and reads no row
				// data.
				holder.couponEvaluation.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(mContext,EvaluationActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("tname", "满200减30");
						i.putExtras(bundle);
						mContext.startActivity(i);
					}
				});
				break;
			case 4:
				holder.couponState.setText("已过期");
				break;
			default:
				break;
			}
		}else{
			holder.couponEvaluation.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		 ImageView couponIcon;
		 TextView couponEvaluation;
		 TextView couponState;
		 TextView couponName;
		 TextView couponDiscount;
		 TextView couponTime;
		
	}
}
