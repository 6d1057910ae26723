/*
 * Shows merchant reviews, each row a vertical stack of the critiquelist text block (nickname,
 * content, time) above a strip of thumbnails. Thumbnails come from a separate CommentPic list
 * matched to the review by comid. Each one is fetched through the shared image loader with the
 * canLoad flag passed along. Rows are built in code and recycled through a ViewHolder stored in
 * the row's tag.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.Comment;
import com.mitevex.coupons.ui.domain.CommentPic;

import java.util.List;

/**
 * 商户评价：昵称、内容、时间，下面一排是这条评价的图片（按comid对应）
 */
public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comment> comments;
	private List<CommentPic> commentPics;
	/**
	 * Passed as the loader's last argument for every thumbnail; setCanLoad changes it, and the
	 * change takes effect on the next getView.
	 */
	private boolean canLoad = true;

	public CommentAdapter(Context mContext, List<Comment> comments, List<CommentPic> commentPics) {
		this.mContext = mContext;
		this.comments = comments;
		this.commentPics = commentPics;
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			View text = View.inflate(mContext, R.layout.critiquelist, null);
			row.addView(text);
			holder = new ViewHolder();
			holder.name = (TextView) text.findViewById(R.id.title1);
			holder.content = (TextView) text.findViewById(R.id.content);
			holder.time = (TextView) text.findViewById(R.id.time);
			holder.pics = new LinearLayout(mContext);
			row.addView(holder.pics);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		holder.name.setText(comment.getNickname());
		holder.content.setText(comment.getContent());
		holder.time.setText(comment.getAddtime());
		// A recycled row still holds the previous review's thumbnails, so they are cleared before
		// matching again.
		holder.pics.removeAllViews();
		// Thumbnail side is 60 density-independent units converted to pixels, e.g. 120 px at
		// density 2.0; the cast drops any fraction.
		int size = (int) (60 * BaseApplication.phone_density);
		// Scans every picture for every row, so a review whose comid matches no picture gets an
		// empty strip.
		for (CommentPic pic : commentPics) {
			if (pic.getComid().equals(comment.getComid())) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setTag(position);
				Bitmap bmp = BaseApplication.imageLoader.loadImage(pic.getSmlpic(), image, position, canLoad);
				if (bmp != null) {
					image.setImageBitmap(bmp);
				} else {
					// Shown when the loader returns no bitmap; it also replaces whatever the new
					// ImageView would otherwise show blank.
					image.setImageResource(R.drawable.defalt_image);
				}
				holder.pics.addView(image, new LinearLayout.LayoutParams(size, size));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, content, time;
		LinearLayout pics;
	}
}
