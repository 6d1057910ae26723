/*
 * Shows each image path in the list as a thumbnail, using the shared multi-image item layout with
 * its selection marker hidden. A default picture stands in when the loader returns nothing.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyImageLoader;

import java.util.List;

/**
 * 写评价时添加的图片
 */
public class AddImageAdapter extends ItemsAdapter<String> {

	public AddImageAdapter(Context mContext, List<String> lists) {
		super(mContext, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.show_mul_image_item, null);
			// The marker is hidden only when a view is first inflated; recycled views keep it
			// hidden because nothing here shows it again.
			convertView.findViewById(R.id.isSelectView).setVisibility(View.GONE);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageView1);
		String path = lists.get(position);
		// The path's orientation from Util and the row position go to the shared loader along with
		// the target view.
		Bitmap bitmap = MyImageLoader.getInstance(5, MyImageLoader.Type.FIFO).loadImageForDegree(path, image,
				Util.getImageOrientation(path), position, true);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			image.setImageResource(R.drawable.defalt_image);
		}
		return convertView;
	}
}
