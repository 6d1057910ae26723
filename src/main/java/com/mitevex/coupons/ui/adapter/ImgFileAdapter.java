/*
 * Lists image folders for a picker, one row per ImageFloder, showing its first image as a
 * thumbnail, the folder name, its image count and a check mark. The thumbnail comes from a
 * MyImageLoader instance, which is given the orientation that Util reads for that image. The mark
 * appears only on the row at currPosition, which is set by the constructor alone.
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
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.ImageFloder;
import com.mitevex.coupons.ui.view.MyImageLoader;

import java.util.List;

public class ImgFileAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	// 文件夹集合
	private List<ImageFloder> list;
	// 当的位置
	private int currPosition;

	public ImgFileAdapter(Context context, List<ImageFloder> list,
			int currPosition) {
		super();
		this.context = context;
		this.list = list;
		this.currPosition = currPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is cached, so the four child views are looked up again on every call, recycled
		// or not.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.choose_img_file_item,
					null);
			
		}
		ImageView showImageView = (ImageView) convertView
				.findViewById(R.id.showImageView);
		TextView dirTxtView = (TextView) convertView
				.findViewById(R.id.dirTxtView);
		TextView numTxtView = (TextView) convertView
				.findViewById(R.id.numTxtView);
		ImageView chooseImgView = (ImageView) convertView
				.findViewById(R.id.chooseImgView);

		Bitmap bmp = MyImageLoader.getInstance(2, MyImageLoader.Type.FIFO).loadImageForDegree(
				list.get(position).getFirstImagePath(), showImageView, Util.getImageOrientation(list.get(position).getFirstImagePath()),
				position, true);
		// A bitmap is used only if present and not recycled; it is cropped to fill the view, while
		// the placeholder is fitted inside instead.
		if (null != bmp && !bmp.isRecycled()) {
			showImageView.setImageBitmap(bmp);
			showImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			showImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			showImageView.setImageResource(R.drawable.defalt_image);
		}
		
		dirTxtView.setText(list.get(position).getName());
		// The count gets a "张" suffix, e.g. 12 becomes "12张".
		numTxtView.setText(list.get(position).getCount() + "张");
		// Visibility is set both ways because a recycled row may still show the mark from another
		// position.
		if (position == currPosition) {
			chooseImgView.setVisibility(View.VISIBLE);
		} else {
			chooseImgView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
