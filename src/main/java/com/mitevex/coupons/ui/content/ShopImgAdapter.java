/*
 * Backs a grid of shop pictures. Each cell inflates particularshopimggrid and takes the picture
 * URL from the ParticularShopImgContentModel at its position. It then asks a CouponsDownloadimg,
 * built once in the constructor, to load that URL from the CouponsimageCache directory or the
 * network. getView shows the wall04 placeholder first, then the bitmap returned directly or the
 * one handed to the callback, so a cell always has an image. The list is kept by reference, so a
 * caller that changes it must notify the adapter itself.
 */
package com.mitevex.coupons.ui.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;

import java.util.List;

public class ShopImgAdapter extends BaseAdapter {
	public static final int INVALIDATE = 3002;
	private List<ParticularShopImgContentModel> shopList;
	private Context context;
	int width;
	// 图片加载器，读取缓存或下载图片
	private CouponsDownloadimg asyncImageLoader = null;
	private Handler handler;

	public ShopImgAdapter(Context context,
			List<ParticularShopImgContentModel> shopList, int width,
			boolean ifonline, MainDb m_MyDataBaseAdapter, Handler handler) {
		this.context = context;
		this.shopList = shopList;
		this.width = width;
		// One loader per adapter, created with the online flag and database, serves every cell.
		asyncImageLoader = new CouponsDownloadimg(ifonline, context,
				m_MyDataBaseAdapter);
		this.handler = handler;
	}

	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return shopList == null ? 0 : shopList.size();
	}

	public Object getItem(int position) {
		return shopList == null ? null : shopList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsListHolder holder;
		// Only a newly inflated cell needs its ImageView looked up; recycled cells carry the
		// holder in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.particularshopimggrid, null);
			holder = new CouponsListHolder();
			holder.img_person = (ImageView) convertView
					.findViewById(R.id.img_body);
			convertView.setTag(holder);
		} else {
			holder = (CouponsListHolder) convertView.getTag();
		}
		if (position < shopList.size()) {
			ParticularShopImgContentModel item = shopList.get(position);
			if (item != null) {
				// The placeholder goes in before loading because a recycled cell still shows the
				// picture of the item it last displayed.
				holder.img_person.setImageResource(R.drawable.wall04);
				// A non-null return is shown at once below; the callback sets whatever bitmap the
				// loader hands to that ImageView.
				Bitmap cachedImage = asyncImageLoader
						.loadBitmaFromFileOrUrl(
								CouponsConstant.CouponsimageCache, item
										.getPicurl(), holder.img_person,
								new CouponsDownloadimg.ImageCallback() {

									// A null bitmap from the loader falls back to wall04, so a
									// failed load never leaves an empty cell.
									public void imageLoaded(
											Bitmap imageDrawable,
											ImageView imageView, String imageUrl) {
										if (imageDrawable == null) // 如果没有获取到该 图片
											imageView
													.setImageResource(R.drawable.wall04);
										else
											imageView
													.setImageBitmap(imageDrawable);
									}
								}, 1000, 0);
				if (cachedImage == null) // 如果没有获取到该图片
					holder.img_person.setImageResource(R.drawable.wall04);
				else
					holder.img_person.setImageBitmap(cachedImage);
			}
		}
		return convertView;
	}
}
