/*
 * Shows a shop's group-buy deals in tuan_go_item rows: picture, name, description, sale price,
 * market price and units sold. Each row caches its views in a ViewHolder tag and tags the picture
 * with its position. It then asks the shared image loader for the bitmap, always with true as the
 * loader's last argument.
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
import com.mitevex.coupons.ui.bean.ShopTuan;

import java.util.List;

/**
 * 商户详情中的团购，行与TuanAdapter相同
 */
public class ShopTuanAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopTuan> tuans;

	public ShopTuanAdapter(Context mContext, List<ShopTuan> tuans) {
		this.mContext = mContext;
		this.tuans = tuans;
	}

	@Override
	public int getCount() {
		return tuans.size();
	}

	@Override
	public Object getItem(int position) {
		return tuans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tuan_go_item, null);
			holder = new ViewHolder();
			holder.tuan_pic = (ImageView) convertView.findViewById(R.id.tuan_pic);
			holder.tuan_go_name = (TextView) convertView.findViewById(R.id.tuan_go_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.ll_shop_price = (TextView) convertView.findViewById(R.id.ll_shop_price);
			holder.maket_price = (TextView) convertView.findViewById(R.id.maket_price);
			holder.tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopTuan tuan = tuans.get(position);
		// The position tag is set before the load, and the view and position are both passed to
		// the loader.
		holder.tuan_pic.setTag(position);
		Bitmap bmp = BaseApplication.imageLoader.loadImage(tuan.getPic(), holder.tuan_pic, position, true);
		if (bmp != null) {
			holder.tuan_pic.setImageBitmap(bmp);
		} else {
			// Placeholder when the loader has no bitmap; it also replaces a recycled row's old
			// picture.
			holder.tuan_pic.setImageResource(R.drawable.defalt_image);
		}
		holder.tuan_go_name.setText(tuan.getTname());
		holder.content.setText(tuan.getContent());
		// ".5"这样的价格前面补0
		holder.ll_shop_price.setText((tuan.getSell_price().startsWith(".") ? "￥0" : "￥") + tuan.getSell_price());
		// Same rule as the sale price: ".5" becomes "￥0.5", while "12" becomes "￥12".
		holder.maket_price.setText((tuan.getMarket_price().startsWith(".") ? "￥0" : "￥") + tuan.getMarket_price());
		// The sales figure is appended as given, e.g. 35 shows 已售35.
		holder.tv_sales.setText("已售" + tuan.getSales());
		return convertView;
	}

	class ViewHolder {
		ImageView tuan_pic;
		TextView tuan_go_name, content, ll_shop_price, maket_price, tv_sales;
	}
}
