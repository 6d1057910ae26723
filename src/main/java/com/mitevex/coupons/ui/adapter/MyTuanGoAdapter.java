/*
 * Binds UserBeanGo group-buy records to the my_shop_coupon_list_item layout, filling each row's
 * picture, name, total price and purchase count. indexType is set from outside and read on each
 * bind. It decides whether the bottom action bar is hidden (1) or shows a pay action (2) that
 * opens PayOrderActivity with the row's purchase details. Both branches set all three visibilities
 * explicitly, so changing the type and refreshing also corrects recycled rows.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.ui.PayOrderActivity;

import java.util.List;

/**
 * 我的团购
 */
public class MyTuanGoAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserBeanGo> userBeanGos;
	/**
	 * At 0, or any value other than 1 and 2, the bar stays as inflated or as a recycled row left
	 * it.
	 */
	private int indexType;
	private boolean CanLoad;
	public MyTuanGoAdapter(Context mContext,List<UserBeanGo> userBeanGos) {
		super();
		this.mContext = mContext;
		this.userBeanGos=userBeanGos;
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
		return userBeanGos.size();
	}

	@Override
	public Object getItem(int position) {
		return userBeanGos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_shop_coupon_list_item, null);
			holder=new ViewHolder();
			holder.shopIcon=(ImageView) convertView.findViewById(R.id.my_coupon_shop_list_icon);
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl_last);
			holder.tvClick=(TextView) convertView.findViewById(R.id.tv_click);
			holder.tvPlayName=(TextView) convertView.findViewById(R.id.tv_shop_play);
			holder.tuango_name=(TextView) convertView.findViewById(R.id.tuango_name);
			holder.tuango_totalprice=(TextView) convertView.findViewById(R.id.tuango_totalprice);
			holder.tuango_account=(TextView) convertView.findViewById(R.id.tuango_account);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
			// Tagged with the position before the load, which also receives the position. A null
			// result falls back to the default drawable, so a recycled row never keeps the
			// previous row's picture.
			holder.shopIcon.setTag(position);
			Bitmap bmp=BaseApplication.imageLoader.loadImage(userBeanGos.get(position).getPic(), holder.shopIcon, position, true);
			if (bmp!=null) {
				holder.shopIcon.setImageBitmap(bmp);
			}else {
				holder.shopIcon.setImageResource(R.drawable.defalt_image);
			}
		holder.tuango_name.setText(userBeanGos.get(position).getTname());
		// A total that starts with a decimal point gets a leading zero, so ".5" shows as "0.5";
		// other values are shown unchanged.
		if (userBeanGos.get(position).getTotal().subSequence(0, 1).equals(".")) {
			holder.tuango_totalprice.setText("0"+userBeanGos.get(position).getTotal());	
		}else{
			holder.tuango_totalprice.setText(userBeanGos.get(position).getTotal());

		}
		holder.tuango_account.setText(userBeanGos.get(position).getBuynum());
		
		if (indexType>0) {
			switch (indexType) {	
			case 1:
				// INVISIBLE, unlike GONE, keeps the space these views take, so the layout keeps
				// its size in both modes.
				holder.rl.setVisibility(View.INVISIBLE);
				holder.tvClick.setVisibility(View.INVISIBLE);
				holder.tvPlayName.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.rl.setVisibility(View.VISIBLE);
				holder.tvClick.setVisibility(View.VISIBLE);
				holder.tvPlayName.setVisibility(View.VISIBLE);
				holder.tvPlayName.setText("待付款");
				holder.tvClick.setText("付款");
				// The listener captures the final position and reads the list at click time. It
				// passes buynum, tid and tname, plus sell_price as unitPrice.
				holder.tvClick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent itpayorder=new Intent(mContext,PayOrderActivity.class);
						itpayorder.putExtra("buynum", userBeanGos.get(position).getBuynum());
						itpayorder.putExtra("tid", userBeanGos.get(position).getTid());
						itpayorder.putExtra("tname", userBeanGos.get(position).getTname());
						itpayorder.putExtra("unitPrice", userBeanGos.get(position).getSell_price());
						mContext.startActivity(itpayorder);
					}
				});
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
		TextView tuango_name;
		TextView tuango_totalprice;
		TextView tuango_account;
		
	}
}
