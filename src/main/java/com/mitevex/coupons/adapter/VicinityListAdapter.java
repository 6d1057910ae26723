/*
 * Fills a nearby-coupons list where each row shows a CouContentModel's shop name, discount,
 * validity range and distance from CouponsConstant.curpoint. When AppConstant.HASIMAGE is set, the
 * row also shows a logo loaded through a CouponsDownloadimg built from the constructor's online
 * flag, context and database. That same flag switches the row background and picks which of the
 * two distance labels is visible. Row views are recycled, but their child views are looked up
 * again on every call.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouContentModel;

import java.util.List;

public class VicinityListAdapter extends BaseAdapter {

	private Context context;

	private List<CouContentModel> models;
	/**
	 * Handed to the image loader on every logo load.
	 */
	int width = 0;

	/**
	 * Built once per adapter, so every row shares one loader.
	 */
	private CouponsDownloadimg asyncImageLoader = null;

	public VicinityListAdapter(Context context, List<CouContentModel> models,
			int width, boolean ifonline, MainDb dbAdapter) {

		this.context = context;

		this.models = models;

		this.width = width;

		// The online flag and database are used only to configure this loader.
		asyncImageLoader = new CouponsDownloadimg(ifonline, context, dbAdapter);

	}

	public int getCount() {
		return models == null ? 0 : models.size();
	}

	public Object getItem(int position) {
		return models == null ? null : models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the inflated root gets no layout parameters from the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vicinitylist, null);

		}

		CouponsListHolder holder = new CouponsListHolder();
		holder.img_person = (ImageView) convertView
				.findViewById(R.id.img_body);

		holder.couponstitle = (TextView) convertView
				.findViewById(R.id.coupons_title);
		holder.couponscontent = (TextView) convertView
				.findViewById(R.id.coupons_content);
		holder.couponsaddress = (TextView) convertView
				.findViewById(R.id.coupons_address);

		holder.couponsdistance = (TextView) convertView
				.findViewById(R.id.coupons_distance);

		holder.coupons_line = (LinearLayout) convertView
				.findViewById(R.id.coupons_line);

		holder.img_line = (LinearLayout) convertView
				.findViewById(R.id.img_line);

		holder.distance = (TextView) convertView.findViewById(R.id.distance);
		holder.distance1 = (TextView) convertView.findViewById(R.id.distance_left);

		// Out-of-range positions and null models return the recycled row unchanged.
		if (position < models.size()) {
			CouContentModel model = models.get(position);

			if (model != null) {
				
				// The raw double is appended before the kilometre unit string; this method does
				// not round or format it.
				double distance = CouponsConstant.gpsGetDistance(CouponsConstant.curpoint, model.getLatDouble(), model.getLngDouble(), true);
				// Both labels always receive the same text, so whichever one the image mode leaves
				// visible is correct.
				if(distance != 0){
					// 商户没有坐标时不显示距离
					if(model.getLatDouble() == 0 && model.getLngDouble() == 0){
						holder.distance.setText(R.string.neverlocation1);
						holder.distance1.setText(R.string.neverlocation1);
					}else{
						holder.distance1.setText(distance+context.getResources().getString(R.string.kilometre));
						holder.distance.setText(distance+context.getResources().getString(R.string.kilometre));
					}
				}else{
					holder.distance.setText(R.string.neverlocation1);
					holder.distance1.setText(R.string.neverlocation1);
				}

				holder.couponstitle.setText(model.getShopname());
				
                holder.couponscontent.setText(model.getDiscount());
				// 日期只显示前10个字符（年-月-日）
				if (model.getExpired().length() > 10) {
					if(model.getEffect().length() > 10){
						holder.couponsaddress.setText(context.getResources()
								.getString(R.string.expiredtime)
								+ model.getEffect().substring(0, 10)
								+ "至"+ model.getExpired().substring(0, 10));
					}else{
						holder.couponsaddress.setText(context.getResources()
								.getString(R.string.expiredtime) + model.getEffect()
								+ "至"+ model.getExpired().substring(0, 10));
					}
				} else {
					if(model.getEffect().length() > 10){
						holder.couponsaddress.setText(context.getResources()
								.getString(R.string.expiredtime)
								+ model.getEffect().substring(0, 10)
								+ "至"
								+ model.getExpired());
					}else{
						holder.couponsaddress.setText(context.getResources()
								.getString(R.string.expiredtime)
								+ model.getEffect()
								+ "至"
								+ model.getExpired());
					}
				}

				// Image mode shows the image column and hides distance_left, leaving distance
				// visible; text mode hides the image column and shows distance_left.
				if (AppConstant.HASIMAGE) {
					holder.img_line.setVisibility(View.VISIBLE);
					holder.coupons_line.setBackgroundResource(R.drawable.list_img_bg);
					holder.distance1.setVisibility(View.GONE);

					// The placeholder goes in first, so a recycled row does not keep the previous
					// shop's logo while the load is pending.
					holder.img_person.setImageResource(R.drawable.list_noimg);

					// A bitmap returned here is shown immediately; the callback applies whatever
					// bitmap the loader passes it, falling back to the placeholder on null.
					Bitmap cachedImage = asyncImageLoader.loadBitmaFromFileOrUrl(
							CouponsConstant.CouponsimageCache,
							model.getLogo2(), holder.img_person,
							new CouponsDownloadimg.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,
										ImageView imageView, String imageUrl) {

									if (imageDrawable == null) {

										imageView
												.setImageResource(R.drawable.list_noimg);
									} else {

										imageView
												.setImageBitmap(imageDrawable);
									}

								}
							}, width, 0);

					if (cachedImage == null) {

						holder.img_person
								.setImageResource(R.drawable.list_noimg);
					} else {
						holder.img_person.setImageBitmap(cachedImage);
					}

				}else{
					// The loader is not called in this branch, so no logo is fetched while images
					// are off.
					holder.img_line.setVisibility(View.GONE);
					holder.coupons_line.setBackgroundResource(R.drawable.list_noimg_bg);
					holder.distance1.setVisibility(View.VISIBLE);
				}

			}
		}

		return convertView;
	}

}
