/*
 * Shows a shop's membership cards in vip_list_item rows with logo, shop name, discount and
 * validity range. Views are cached in a ViewHolder tag and the vip_no field is hidden. Each logo
 * is fetched from the shared image loader with true as its last argument, falling back to the
 * default image.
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
import com.mitevex.coupons.ui.bean.ShopVips;

import java.util.List;

/**
 * 商户详情中的会员卡，行与VipHomeAdapter相同
 */
public class ShopVipsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopVips> vips;

	public ShopVipsAdapter(Context mContext, List<ShopVips> vips) {
		this.mContext = mContext;
		this.vips = vips;
	}

	@Override
	public int getCount() {
		return vips.size();
	}

	@Override
	public Object getItem(int position) {
		return vips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.vip_list_item, null);
			holder = new ViewHolder();
			holder.vip_icon = (ImageView) convertView.findViewById(R.id.vip_icon);
			holder.vip_name = (TextView) convertView.findViewById(R.id.vip_name);
			holder.vip_discount = (TextView) convertView.findViewById(R.id.vip_discount);
			holder.vip_apply_time = (TextView) convertView.findViewById(R.id.vip_apply_time);
			// Hidden only on inflation; recycled rows come from this same adapter, so the field
			// stays hidden.
			convertView.findViewById(R.id.vip_no).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopVips vip = vips.get(position);
		holder.vip_icon.setTag(position);
		Bitmap bmp = BaseApplication.imageLoader.loadImage(vip.getSvclogo(), holder.vip_icon, position, true);
		if (bmp != null) {
			holder.vip_icon.setImageBitmap(bmp);
		} else {
			// The placeholder also clears a recycled row's old logo.
			holder.vip_icon.setImageResource(R.drawable.defalt_image);
		}
		holder.vip_name.setText(vip.getSvcshopname());
		holder.vip_discount.setText(vip.getDiscount());
		// Each time keeps only the text before its first space, so "A B" and "C D" show 有效期:A至C; a
		// time with no space is shown whole.
		holder.vip_apply_time.setText("有效期:" + vip.getStime().split(" ")[0] + "至" + vip.getEtime().split(" ")[0]);
		return convertView;
	}

	class ViewHolder {
		ImageView vip_icon;
		TextView vip_name, vip_discount, vip_apply_time;
	}
}
