/*
 * Supplies the home screen's guess-you-like cells, one per ShopInfo, reusing views through a
 * ViewHolder kept in the tag. Each cell shows the shop's logo2 image from the shared loader, or a
 * placeholder when the loader returns null, and the shop name.
 */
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
import com.mitevex.coupons.ui.bean.ShopInfo;

import java.util.List;

/**
 * @FileName: LikeAdapter.java
 * @Package: com.mitevex.coupons.ui.adapter
 * @Description: 首页，猜你喜欢的适配器
 * 
 */
public class LikeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopInfo> shopInfos;

	public LikeAdapter(Context mContext, List<ShopInfo> shopInfos) {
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
		// The position is returned as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once at inflation and read back from the tag on recycled rows.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.guess_like, null);
			holder = new ViewHolder();
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_shop_icon);
			holder.likeName = (TextView) convertView.findViewById(R.id.like_shop_name);
			holder.like_distance = (TextView) convertView.findViewById(R.id.like_distance);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon carries its row index before loadImage is called with that same index.
		holder.likeIcon.setTag(position);
		// Only logo2 is requested here, without the fallback to logo that the coupon and merchant
		// lists use.
		Bitmap bmp = BaseApplication.imageLoader.loadImage(shopInfos.get(position).getLogo2(),
				holder.likeIcon, position, true);
		if (bmp!=null) {
			holder.likeIcon.setImageBitmap(bmp);
		}else {
			holder.likeIcon.setImageResource(R.drawable.defalt_image);;
		}
		holder.likeName.setText(shopInfos.get(position).getShopname());
		return convertView;
	}
	
	class ViewHolder{
		
		ImageView likeIcon;
		TextView likeName;
		TextView like_distance;
	}
	

}
