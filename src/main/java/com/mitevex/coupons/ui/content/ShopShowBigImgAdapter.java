/*
 * Supplies one page per image URL for ShopShowBigImg. getView inflates shopshowimglist and puts
 * the wall04 placeholder in img_body_breviary. It then asks a CouponsDownloadimg, built once in
 * the constructor with the online flag and database, to load the URL from the CouponsimageCache
 * directory or the network. A bitmap returned directly is shown at once. The callback sets
 * whatever bitmap the loader hands to that ImageView, falling back to wall04 on null.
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

public class ShopShowBigImgAdapter extends BaseAdapter {

	private List<String> imgList;
	private Context mContext;
	private Handler handler;
	int width;
	int mGalleryItemBackground;
	private int screenhight = 0;

	// 图片加载器，读取缓存或下载图片
	private CouponsDownloadimg asyncImageLoader = null;

	public ShopShowBigImgAdapter(Context context, List<String> imgList,
			int width, boolean ifonline, MainDb m_MyDataBaseAdapter) {
		this.mContext = context;
		this.imgList = imgList;
		this.width = width;
		asyncImageLoader = new CouponsDownloadimg(ifonline, mContext,
				m_MyDataBaseAdapter);
	}

	public int getCount() {
		// A null list counts as empty, which is how ShopShowBigImg ends up with no pages after a
		// failed parse.
		return imgList == null ? 0 : imgList.size();
	}

	public Object getItem(int position) {
		return imgList == null ? null : imgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsListHolder holder;
		// ShopShowBigImg always passes a null convertView, so each of its calls makes a new view
		// and holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shopshowimglist, null);
			holder = new CouponsListHolder();
			holder.img_person = (ImageView) convertView
					.findViewById(R.id.img_body_breviary);
			convertView.setTag(holder);
		} else {
			holder = (CouponsListHolder) convertView.getTag();
		}
		if (position < imgList.size()) {
			String imgUrl = imgList.get(position);
			// A null URL leaves the view as inflated, with no placeholder and no load.
			if (imgUrl != null) {
				holder.img_person.setImageResource(R.drawable.wall04);
				Bitmap cachedImage = asyncImageLoader
						.loadBitmaFromFileOrUrl(
								CouponsConstant.CouponsimageCache, imgUrl,
								holder.img_person,
								new CouponsDownloadimg.ImageCallback() {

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
