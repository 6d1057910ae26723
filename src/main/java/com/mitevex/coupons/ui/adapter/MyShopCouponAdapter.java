/*
 * Fills rows from a list of drawable resource ids, each one used as a row's shop image background.
 * The rest of the row is set by a mode fixed at construction. Because index never changes after
 * the constructor, every row takes the same switch branch, so the visibility already set on a
 * recycled view matches what the new row needs. Mode 2 opens ShopOrderActivity to pay and mode 4
 * opens EvaluationActivity.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.ui.EvaluationActivity;
import com.mitevex.coupons.ui.ui.ShopOrderActivity;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyShopCouponAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Entries are drawable resource ids, not data records.
	 */
	private List<Integer>list;
	private int index;
	public MyShopCouponAdapter(Context mContext,List<Integer>list,int index) {
		super();
		this.mContext = mContext;
		this.list=list;
		this.index = index;
	}

	@Override
	public int getCount() {
			return list.size();
		
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView = View.inflate(mContext, R.layout.my_shop_coupon_list_item, null);
			holder=new ViewHolder();
			holder.shopIcon=(ImageView) convertView.findViewById(R.id.my_coupon_shop_list_icon);
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl_last);
			holder.tvClick=(TextView) convertView.findViewById(R.id.tv_click);
			holder.tvPlayName=(TextView) convertView.findViewById(R.id.tv_shop_play);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.shopIcon.setBackgroundResource(list.get(position).intValue());
		// Modes: 1 hides the bottom bar; 2 shows pending payment with a pay action; 3 shows not
		// yet consumed with no action; 4 shows pending evaluation with an evaluate action; 5 hides
		// both the action and the status. Index 0 or any other value leaves the row as inflated.
		if (index>0) {
			switch (index) {
			case 1:
				holder.rl.setVisibility(View.GONE);
				break;
			case 2:
				holder.tvPlayName.setText("待付款");
				holder.tvClick.setText("付款");
				holder.tvClick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it=new Intent(mContext,ShopOrderActivity.class);
						mContext.startActivity(it);
					}
				});
				break;
			case 3:
				holder.tvClick.setVisibility(View.GONE);
				holder.tvPlayName.setText("未消费");
				break;
			case 4:
				holder.tvPlayName.setText("待评价");
				holder.tvClick.setText("评价");
				// Like the pay action, this listener reads no row data; its tname extra is a fixed
				// string.
				holder.tvClick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it=new Intent(mContext,EvaluationActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("tname", "星巴克88元代金券价值100元");
						it.putExtras(bundle);
						mContext.startActivity(it);
					}
				});
				break;
			case 5:
				holder.tvClick.setVisibility(View.GONE);
				holder.tvPlayName.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
		return convertView;
	}
	class ViewHolder{
		ImageView shopIcon;
		RelativeLayout rl;
		TextView tvClick;
		TextView tvPlayName;
	}
}
