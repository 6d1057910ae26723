/*
 * Backs a gallery of at most 12 hot-shop images. Each cell shows a default picture until
 * CouponsDownloadimg supplies the shop's bitmap through CouponsimageCacheHome. The two
 * SearchGetImages overloads take either a bitmap or a drawable resource read through
 * CouponsConstant.readBitMap. Each makes a round-cornered copy and stores it under the given url
 * in one of the shared soft-reference caches. The height, spacing and value passed to the
 * constructor are stored but not read in this class.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.ImageViewListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.HotShopContentModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SearchGalleryImageAdapter extends BaseAdapter {
	private int screenhight = 0;
	private int screenwidth = 0;
	private CouponsDownloadimg asyncImageLoader = null;
	private Context mContext;
	private List<HotShopContentModel> imgList;
	int mGalleryItemBackground;
	private int value, spacing;

	public SearchGalleryImageAdapter(Context c,
			ArrayList<HotShopContentModel> arrayList, int height, int width,
			boolean ifonline, MainDb m_MyDataBaseAdapter, int SPACING, int VALUE) {
		mContext = c;
		imgList = arrayList;
		screenhight = height;
		screenwidth = width;
		spacing = SPACING;
		value = VALUE;
		asyncImageLoader = new CouponsDownloadimg(ifonline,c,m_MyDataBaseAdapter);
	}

	/**
	 * Rounds the corners with radius 10, caches the result in CouponsimageCache and recycles the
	 * input, so callers must not use originalImage afterwards. On OutOfMemoryError the input is
	 * recycled, a collection is requested and null is returned, with nothing cached.
	 */
	public Bitmap SearchGetImages(Bitmap originalImage, String url) {
		Bitmap roundBitmap = null;
		int width = -1, height = -1;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 1;
			width = originalImage.getWidth();
			height = originalImage.getHeight();
			roundBitmap = CouponsConstant
					.toRoundCorner(originalImage, 10);
			// With SoftReference the collector may drop the rounded bitmap under memory pressure,
			// so a later lookup can find the key holding an empty reference.
			CouponsConstant.CouponsimageCache.put(url, new SoftReference<Bitmap>(
					roundBitmap));
			originalImage.recycle();
		} catch (OutOfMemoryError ex) {
			if (!originalImage.isRecycled())
				originalImage.recycle();
			System.gc();
			ex.printStackTrace();
		}
		return roundBitmap;
	}

	/**
	 * Same steps for a drawable resource, but the result goes to CouponsimageCacheHome, the cache
	 * that getView reads from.
	 */
	public Bitmap SearchGetImages(int resid, String url) {
		Bitmap originalImage = null;
		Bitmap roundBitmap = null;
		int width = -1, height = -1;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 1;
			originalImage = CouponsConstant.readBitMap(mContext, resid, 1);
			width = originalImage.getWidth();
			height = originalImage.getHeight();
			roundBitmap = CouponsConstant
					.toRoundCorner(originalImage, 10);
			CouponsConstant.CouponsimageCacheHome.put(url, new SoftReference<Bitmap>(
					roundBitmap));
			originalImage.recycle();
		} catch (OutOfMemoryError ex) {
			// the decode itself may have failed, leaving no bitmap to recycle
			if (originalImage != null && !originalImage.isRecycled())
				originalImage.recycle();
			System.gc();
			ex.printStackTrace();
		}
		return roundBitmap;
	}

	private Resources getResources() {
		return null;
	}

	public int getCount() {
		// Caps the gallery at 12 cells, and a null list gives 0; with 20 shops this returns 12.
		return imgList != null ? imgList.size() <= 12 ? imgList.size() : 12 : 0;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the model.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.searchimage, null);
		ImageViewListHolder wh = new ImageViewListHolder();
		wh.img = (ImageView) convertView.findViewById(R.id.img_body_breviary);
		wh.search_line = (LinearLayout) convertView
				.findViewById(R.id.search_line);
		if (position < imgList.size()) {
			HotShopContentModel wb = imgList.get(position);
			if (wb != null) {
				// The default picture is set first, since a recycled cell may still show another
				// shop.
				wh.img.setImageResource(R.drawable.shopdefault);
				Bitmap cachedImage = asyncImageLoader.loadBitmaFromFileOrUrl(
						CouponsConstant.CouponsimageCacheHome,
						imgList.get(position).getPic(), wh.img,
						new CouponsDownloadimg.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									imageView
											.setImageResource(R.drawable.shopdefault);
								} else
									imageView.setImageBitmap(imageDrawable);
							}
						}, screenwidth, 0);
				// A null result leaves the default picture in place until the callback replaces
				// it.
				if (cachedImage != null)
					wh.img.setImageBitmap(cachedImage);
			}
		}
		return convertView;
	}
}
