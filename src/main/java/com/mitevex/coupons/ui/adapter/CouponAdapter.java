/*
 * Backs a list of coupons, building one row per Coupon from a recycled item layout whose child
 * views are cached in a ViewHolder tag. Each row shows the logo from the application-wide image
 * loader, the shop name, the discount, an optional average price, a rating and a straight-line
 * distance in kilometres. The distance comes from finding the CouponShop whose couid matches the
 * coupon and measuring from the position held in BaseApplication.lat and BaseApplication.lng.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.Coupon;
import com.mitevex.coupons.ui.bean.CouponShop;

import java.util.List;

/**
 * @FileName: CouponAdapter.java
 * @Package: com.mitevex.coupons.ui.adapter
 * @Description: 优惠卷适配器
 * 
 */
public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	private List<Coupon> lists;
	private List<CouponShop> couponShops;
	/**
	 * Holds the bitmap from the latest getView call; every row overwrites it.
	 */
	private Bitmap bmp;  
	private boolean CanLoad;
	
	public boolean isCanLoad() {
		return CanLoad;
	}

	public void setCanLoad(boolean canLoad) {
		CanLoad = canLoad;
	}

	public CouponAdapter(List<Coupon> lists, Context mContext, List<CouponShop> couponShops) {
		super();
		this.lists = lists;
		this.mContext = mContext;
		this.couponShops = couponShops;
	}


	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its children are looked up once
		// and kept in the tag.
		if (convertView == null) {
			/** 获取自定义ListView适配器的输入视图  **/
			convertView = View.inflate(mContext, R.layout.coupon_list_item, null);
			holder = new ViewHolder();  
			holder.coupon_icon = (ImageView) convertView.findViewById(R.id.coupon_icon);
			holder.coupon_shop_name = (TextView) convertView.findViewById(R.id.coupon_shop_name);
			holder.coupon_discount = (TextView) convertView.findViewById(R.id.coupon_discount);
			holder.coupon_avg = (TextView) convertView.findViewById(R.id.coupon_avg);
			holder.star_rat = (RatingBar) convertView.findViewById(R.id.star_rat);
			holder.coupon_shop_distance = (TextView) convertView.findViewById(R.id.coupon_shop_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.coupon_icon.setTag(position);
		// Prefers logo2 and falls back to logo only when logo2 is null; when the loader returns
		// null the placeholder drawable is shown.
		if (lists.get(position).getLogo2()!=null) {
			bmp = BaseApplication.imageLoader.loadImage(lists.get(position).getLogo2(),holder.coupon_icon, position,
					true);
		}else {
			bmp = BaseApplication.imageLoader.loadImage(lists.get(position).getLogo(),
					holder.coupon_icon, position,
					true);
		}
		if (bmp!=null) {
			holder.coupon_icon.setImageBitmap(bmp);
		} else {
			holder.coupon_icon.setImageResource(R.drawable.defalt_image);
		}
        holder.coupon_shop_name.setText(lists.get(position).getHead_shopname());
        holder.coupon_discount.setText(lists.get(position).getDiscount());
        // avg must be non-null; exactly "0" hides the field, and any other string gets a prefix,
        // e.g. "35" becomes "人均￥35".
        if (lists.get(position).getAvg().equals("0")) {
        	holder.coupon_avg.setVisibility(View.GONE);
        }else {
        	holder.coupon_avg.setVisibility(View.VISIBLE);
           holder.coupon_avg.setText("人均￥"+lists.get(position).getAvg());	
        }
       
        // impression_point must parse as a float, or Float.parseFloat throws and the row cannot be
        // built.
        holder.star_rat.setRating(Float.parseFloat(lists.get(position).getImpression_point()));
        
        // Cleared first so a recycled row never keeps another coupon's distance; it stays empty
        // when no shop matches.
        holder.coupon_shop_distance.setText("");
        // Every CouponShop with the same couid writes the field, so when several match the last
        // one decides, and a match without coordinates blanks it again.
        for (int i = 0; i < couponShops.size(); i++) {
        	if (couponShops.get(i).getCouid().equals(lists.get(position).getCouid())) {
        		CouponShop couponShop = couponShops.get(i);
        		if (couponShop.getLat()!=null && couponShop.getLng()!=null) {
        			float lat = Float.parseFloat(BaseApplication.lat);
            		float lng =Float.parseFloat(BaseApplication.lng);
        			LatLng startPoint = new LatLng(lat, lng);
        			LatLng endPoint = new LatLng(Double.parseDouble(couponShop.getLat()), Double.parseDouble(couponShop.getLng()));
        			if(startPoint!=null&&endPoint!=null)
        			{
        				// AMap returns metres; dividing by 1000 gives kilometres, and the float's
        				// text is cut to five characters, e.g. 1234.5678 m gives 1.2345678 and
        				// shows "1.234km".
        				float f=AMapUtils.calculateLineDistance(startPoint, endPoint);
        				float f1=f/1000;
        				String str= f1+""; 
        				holder.coupon_shop_distance.setText((str.substring(0, Math.min(5, str.length()))+"km"));
        			}
				}else {
					holder.coupon_shop_distance.setText("");
				}
			}
		}
		
		return convertView;
	}
	
	
	
	

	/** 视图持有者   **/
	class ViewHolder {
		
		 ImageView coupon_icon;
		 TextView coupon_shop_name;
		 TextView coupon_discount;
		 TextView coupon_shop_distance;
		 TextView coupon_avg;
		 RatingBar star_rat;

	}

}
