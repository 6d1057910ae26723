/*
 * Shows one row per UserTuanGoDetails order and joins it with two other lists: the group-buy
 * entries in userBeanGos that share its order id, and the shops whose tid matches the first such
 * entry. The first joined entry supplies the row's picture and name, and the joined shops supply
 * the shop id sent to EvaluationActivity. index, set through setIndex, picks one display mode for
 * all rows. Mode 1 shows the coupon number and validity range, mode 2 the total price, completion
 * date and an evaluate action, and mode 3 the total price and refund date.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.UseTuanGoShop;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.domain.UserTuanGoDetails;
import com.mitevex.coupons.ui.ui.EvaluationActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTuanGouCouponAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Sets the row count and positions; userBeanGos and shops are only searched against it.
	 */
	private List<UserTuanGoDetails> details;
	private List<UserBeanGo>userBeanGos;
	private List<UseTuanGoShop>shops;
	/**
	 * Starts at 0, which matches no case, so setIndex must be called before rows are bound for the
	 * mode fields to be filled.
	 */
	private int index;
	private boolean CanLoad;
	
	public MyTuanGouCouponAdapter(Context mContext, 
			List<UserTuanGoDetails> details, List<UserBeanGo> userBeanGos, List<UseTuanGoShop> shops) {
		super();
		this.mContext = mContext;
		this.details = details;
		this.userBeanGos = userBeanGos;
		this.shops = shops;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	

	public boolean isCanLoad() {
		return CanLoad;
	}

	public void setCanLoad(boolean canLoad) {
		CanLoad = canLoad;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=View.inflate(mContext, R.layout.tuan_go_coupon, null);
			holder=new ViewHolder();
			holder.couponPic=(ImageView) convertView.findViewById(R.id.coupon_pic);
			holder.couponTname=(TextView) convertView.findViewById(R.id.coupon_tname);
			holder.coupon_info=(TextView) convertView.findViewById(R.id.coupon_info);
			holder.coupon_state=(TextView) convertView.findViewById(R.id.coupon_state);
			holder.coupon_time=(TextView) convertView.findViewById(R.id.coupon_time);
			holder.tv_click=(TextView) convertView.findViewById(R.id.tv_click);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Collect the group-buy entries whose order id matches this row, then the shops matching their tid
		final List<UserBeanGo> usergos= new ArrayList<UserBeanGo>();
		// Both joined lists are built fresh on each bind and captured by the click listener below,
		// so a click uses the data of the row it was bound with.
		for (int i = 0; i < details.size(); i++) {
		for (int j = 0; j < userBeanGos.size(); j++) {
				if (details.get(position).getOrdid().equals(userBeanGos.get(j).getOrdid())) {
					UserBeanGo usGo=userBeanGos.get(j);
					usergos.add(usGo);
				}
			}
		}
		// Shops are matched by the tid of the first entry in usergos, when there is one.
		final List<UseTuanGoShop>useTuanGoShops= new ArrayList<UseTuanGoShop>();
		for (int i = 0; i < details.size(); i++) {
		for (int j = 0; j < shops.size(); j++) {
				if (!usergos.isEmpty() && usergos.get(0).getTid().equals(shops.get(j).getTid())) {
					UseTuanGoShop useTuanGoShop=shops.get(j);
					useTuanGoShops.add(useTuanGoShop);
				}
			}
		}
		
		// Each case sets all four visibilities, so a recycled row from another mode is fully
		// reset; default leaves them unchanged.
		switch (index) {
		case 1:
			holder.coupon_info.setVisibility(View.VISIBLE);
			holder.coupon_state.setVisibility(View.VISIBLE);
			holder.tv_click.setVisibility(View.GONE);
			holder.coupon_time.setVisibility(View.VISIBLE);
			holder.coupon_info.setText("团购券号:"+details.get(position).getUcpid());
			// Both times are cut at their first space, so only their leading parts appear on
			// either side of 至 (to).
			holder.coupon_time.setText("有效期:"+details.get(position).getEffecttime().split(" ")[0]+"至"+details.get(position).getExpiredtime().split(" ")[0]);
			break;
		case 2:
			holder.coupon_info.setVisibility(View.VISIBLE);
			holder.coupon_state.setVisibility(View.GONE);
			holder.tv_click.setVisibility(View.VISIBLE);
			holder.coupon_time.setVisibility(View.VISIBLE);
			// A sale price beginning with a decimal point gets a leading zero, so ".8" becomes
			// "总价:￥ 0.8".
			if (details.get(position).getSaleprice().substring(0, 1).equals(".")) {
				holder.coupon_info.setText("总价:￥ 0"+details.get(position).getSaleprice());
			}else{
				holder.coupon_info.setText("总价:￥ "+details.get(position).getSaleprice());
			}
			holder.coupon_time.setText("订单完成:"+details.get(position).getUsetime().split(" ")[0]);
			holder.tv_click.setText("去评价");
			holder.tv_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no joined entry there is no name to send, so the click does nothing.
					if (usergos.isEmpty()) {
						return;
					}
					Intent it=new Intent(mContext,EvaluationActivity.class);
					// Reads the shop and name from the first entries of the lists built during this
					// bind, when the click happens.
					it.putExtra("head_shopid", useTuanGoShops.get(0).getHead_shopid());
					it.putExtra("tname", usergos.get(0).getTname());
					mContext.startActivity(it);
				}
			});
			break;
		case 3:
			holder.coupon_info.setVisibility(View.VISIBLE);
			holder.coupon_state.setVisibility(View.GONE);
			holder.tv_click.setVisibility(View.GONE);
			holder.coupon_time.setVisibility(View.VISIBLE);
			if (details.get(position).getSaleprice().substring(0, 1).equals(".")) {
				holder.coupon_info.setText("总价:￥ 0"+details.get(position).getSaleprice());
			}else{
				holder.coupon_info.setText("总价:￥ "+details.get(position).getSaleprice());
			}
			// Mode 3 shows the part of the refund time before its first space instead of a usage
			// time.
			holder.coupon_time.setText("已退款:"+details.get(position).getRefundsutime().split(" ")[0]);
			break;
		default:
			break;
		}
		holder.couponPic.setTag(position);
		// The picture and name come from the first entry in usergos, not from details.
		Bitmap bmp=usergos.isEmpty() ? null : BaseApplication.imageLoader.loadImage(usergos.get(0).getPic(), holder.couponPic, position, true);
		// The default drawable also covers the case where no entry matched, so a recycled row does
		// not keep the prior picture.
		if (bmp!=null) {
			holder.couponPic.setImageBitmap(bmp);
		}else {
			holder.couponPic.setImageResource(R.drawable.defalt_image);
		}
		holder.couponTname.setText(usergos.isEmpty() ? "" : usergos.get(0).getTname());
		
		return convertView;
	}
	class ViewHolder{
		ImageView couponPic;
		TextView couponTname;
		TextView coupon_info;
		TextView coupon_state;
		TextView coupon_time;
		TextView tv_click;
	}

}
