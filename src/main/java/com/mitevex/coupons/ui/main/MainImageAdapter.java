/*
 * Supplies the rows of a scrolling image strip, one ImageView per HotCouModelNew entry, each sized
 * to width minus space and given a height derived from the default drawable. Every row shows the
 * default drawable until the shared CouponsDownloadimg loader returns a bitmap. The bitmap can
 * arrive at once as the return value or later through the callback. The loader is built once in
 * the constructor from the online flag, context and database.
 */
package com.mitevex.coupons.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.mitevex.ulpos.model.HotCouModelNew;

import java.util.List;

/**
 * 首页图片滚动适配器
 *  
 */
public class MainImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private Context mContext;
	private List<HotCouModelNew> imgList;
	private boolean ifonline;
	int width;
	private MainDb m_MyDataBaseAdapter;
	private int screenhight = 0;
	private CouponsDownloadimg asyncImageLoader = null;
	private int space = 0;

	public MainImageAdapter(Context context, List<HotCouModelNew> list,
			int width, boolean ifonline, MainDb m_MyDataBaseAdapter,int space) {
		this.mContext = context;
		this.imgList = list;
		this.ifonline = ifonline;
		this.width = width;
		this.m_MyDataBaseAdapter = m_MyDataBaseAdapter;
		// One loader instance is created per adapter and reused by every row's getView call.
		asyncImageLoader = new CouponsDownloadimg(ifonline, context,
				m_MyDataBaseAdapter);
		this.space = space;

	}

	@Override
	public int getCount() {
		// A null list gives an empty strip rather than an exception.
		return imgList == null ? 0 : imgList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list, the position must be in range or List.get throws.
		return imgList == null ? null : imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageViewListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.maincontent_image, null);
			holder = new ImageViewListHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_body_breviary);
			// Runs only when a row is first inflated, so recycled rows keep this size. For width
			// 720 and space 20, the target width is 700 and h is whatever idResizeToDrawable
			// returns for the default drawable at 700.
			int h = CouponsConstant.idResizeToDrawable(
					mContext,
					R.drawable.main_addefault,
				width-space);
			holder.img.setLayoutParams(new LinearLayout.LayoutParams(
					 width-space, h));
			holder.img.setImageResource(R.drawable.main_addefault);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewListHolder) convertView.getTag();
		}

		// A position past the end of the list leaves the row showing whatever it last displayed.
		if (position < imgList.size()) {
			String picUrl = imgList.get(position).getPic();
			Bitmap bitmap = asyncImageLoader.loadBitmaFromFileOrUrl(
					CouponsConstant.CouponsimageCacheHome, picUrl,
					holder.img, new CouponsDownloadimg.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							// The callback falls back to the default drawable when loading
							// produced no bitmap.
							if (imageDrawable == null)
								imageView
										.setImageResource(R.drawable.main_addefault);
							else
								imageView.setImageBitmap(imageDrawable);
						}
					}, 1000, 1);
			// A null return means no bitmap is available yet, so the default is shown; this also
			// clears a picture left over in a recycled row.
			if (bitmap == null) {
				holder.img.setImageResource(R.drawable.main_addefault);
			} else {
				holder.img.setImageBitmap(bitmap);
			}

		}
		return convertView;
	}
}
