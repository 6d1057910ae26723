/*
 * Renders the merchant list, one row per ShopInfo, with child views cached in a ViewHolder tag. A
 * row shows the shop name, the straight-line distance from the user's stored position when the
 * shop has coordinates, the logo with a placeholder fallback, a rating, an optional average price,
 * and four badges driven by coupon_num, tuangou_num, vipcard_num and tag_bank. The price and each
 * badge are hidden only when their string field is exactly "0".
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
import com.mitevex.coupons.ui.bean.ShopInfo;

import java.util.List;

/**
 * @FileName: MerchantAdapter.java
 * @Package: com.mitevex.coupons.ui.adapter
 * @Description: 商户列表适配器
 * 
 */
public class MerchantAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopInfo> shopInfos;
	/**
	 * Keeps the bitmap of the latest row drawn; each getView call replaces it.
	 */
	private Bitmap bmp;  
	private boolean CanLoad;
	
	public boolean isCanLoad() {
		return CanLoad;
	}

	public void setCanLoad(boolean canLoad) {
		CanLoad = canLoad;
	}

	public MerchantAdapter(Context mContext, List<ShopInfo> shopInfos) {
		super();
		this.mContext = mContext;
		this.shopInfos = shopInfos;
	}


	@Override
	public int getCount() {
		return shopInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shopInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the id, so ids move when merchants are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when the list has none to recycle; all nine child views are found
		// once and cached in the tag.
		if (convertView == null) {
			/** 获取自定义ListView适配器的输入视图  **/
			convertView = View.inflate(mContext, R.layout.merchant_list_item, null);
			holder = new ViewHolder();  
			holder.merchant_icon = (ImageView) convertView.findViewById(R.id.merchant_icon);
			holder.merchant_name = (TextView) convertView.findViewById(R.id.merchant_name);
			holder.merchant_distance = (TextView) convertView.findViewById(R.id.merchant_distance);
			holder.star_rat = (RatingBar) convertView.findViewById(R.id.star_rat);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.shop_shop = (ImageView) convertView.findViewById(R.id.shop_shop);
			holder.shop_bank = (ImageView) convertView.findViewById(R.id.shop_bank);
			holder.shop_card = (ImageView) convertView.findViewById(R.id.shop_card);
			holder.shop_coupon = (ImageView) convertView.findViewById(R.id.shop_coupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.merchant_name.setText(shopInfos.get(position).getShopname());
        // The distance view is shown only when both coordinates are present and hidden otherwise,
        // so a recycled row cannot keep an old value.
        if (shopInfos.get(position).getLat()!=null && shopInfos.get(position).getLng()!=null) {
        	holder.merchant_distance.setVisibility(View.VISIBLE);
        	 // The user's position is read from BaseApplication as float strings and, like the
        	 // shop's coordinates, must be parseable.
        	 float lat = Float.parseFloat(BaseApplication.lat);
    		 float lng =Float.parseFloat(BaseApplication.lng);
    		LatLng startPoint = new LatLng(lat, lng);
    		LatLng endPoint = new LatLng(Double.parseDouble(shopInfos.get(position).getLat()), Double.parseDouble(shopInfos.get(position).getLng()));
    		if(startPoint!=null&&endPoint!=null)
    		{
    			// AMap returns metres; after dividing by 1000 the float's text is cut to four
    			// characters, e.g. 1234.5678 m shows "1.23km" and 15678 m shows "15.6km".
    			float f=AMapUtils.calculateLineDistance(startPoint, endPoint);
    			float f1=f/1000;
    			String str= f1+"";
    			holder.merchant_distance.setText((str.substring(0, Math.min(4, str.length()))+"km"));
    		}
		}else {
			holder.merchant_distance.setVisibility(View.GONE);
		}
		// Tags the icon with its row before loading; logo2 is preferred and logo is used only when
		// logo2 is null.
		holder.merchant_icon.setTag(position);
		if (shopInfos.get(position).getLogo2()!=null) {
			bmp = BaseApplication.imageLoader.loadImage(shopInfos.get(position).getLogo2(),holder.merchant_icon, position,
					true);
		}else {
			bmp = BaseApplication.imageLoader.loadImage(shopInfos.get(position).getLogo(),
					holder.merchant_icon, position,
					true);
		}
		if (bmp!=null) {
			holder.merchant_icon.setImageBitmap(bmp);
		} else {
			holder.merchant_icon.setImageResource(R.drawable.defalt_image);
		}
		// impression_point must parse as a float or the row cannot be built.
		holder.star_rat.setRating(Float.parseFloat(shopInfos.get(position).getImpression_point()));
    	// avg must be non-null; exactly "0" hides the price, and any other value shows it with the
    	// "人均￥" prefix.
    	if (shopInfos.get(position).getAvg().equals("0")) {
    		holder.price.setVisibility(View.GONE);
		}else {
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("人均￥"+shopInfos.get(position).getAvg());
		}
        // Each badge is set both ways because recycled rows keep their last visibility; the field
        // must be non-null, and any value other than exactly "0", even an empty string, shows the
        // badge.
        if (!shopInfos.get(position).getCoupon_num().equals("0")) {
        	holder.shop_coupon.setVisibility(View.VISIBLE);
		}else {
			holder.shop_coupon.setVisibility(View.GONE);
		}
        if (!shopInfos.get(position).getTuangou_num().equals("0")) {
        	holder.shop_shop.setVisibility(View.VISIBLE);
		}else {
			holder.shop_shop.setVisibility(View.GONE);
		}
        if (!shopInfos.get(position).getVipcard_num().equals("0")) {
        	holder.shop_card.setVisibility(View.VISIBLE);	
		}else {
			holder.shop_card.setVisibility(View.GONE);
		}
        if (!shopInfos.get(position).getTag_bank().equals("0")) {
        	holder.shop_bank.setVisibility(View.VISIBLE);
		}else {
			holder.shop_bank.setVisibility(View.GONE);
		}
        
		return convertView;
	}
	
	

	/** 视图持有者   **/
	class ViewHolder {
		
		 ImageView merchant_icon;
		 TextView merchant_name;
		 TextView merchant_distance;
		 RatingBar star_rat;
		 TextView price;
		 ImageView shop_shop;
		 ImageView shop_bank;
		 ImageView shop_card;
		 ImageView shop_coupon;
	}

}
