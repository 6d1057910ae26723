/*
 * Builds one page view per drawable id for the intro pager. The second-to-last entry gets a layout
 * with a button that sends Induct.CLICKINDUCT to the handler it was given. The last entry becomes
 * a blank image page, and every other entry shows its drawable in a plain image layout. A new view
 * is inflated on each call, and convertView is ignored.
 */
package com.mitevex.coupons.ui.induct;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.mitevex.coupons.ui.R;

public class InductImageAdapter extends BaseAdapter {
	private Context mContext;
	private int[] imgList;
	private Handler handler;
	int mGalleryItemBackground;
	private int screenhight = 0;
	int width;

	public InductImageAdapter(Context context, int[] imgList, Handler handler) {
		mContext = context;
		this.imgList = imgList;
		this.handler = handler;
	}

	public int getCount() {
		// A null array yields no pages.
		return imgList == null ? 0 : imgList.length;
	}

	public Object getItem(int position) {
		// Returns the boxed resource id; a position outside the array throws.
		return imgList == null ? null : imgList[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View imageLayout = null;
		final ImageView breviaryImageView;
		// With 5 entries this is position 3, the last real picture; imgList must be non-null here.
		if (position == imgList.length - 2) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			imageLayout = inflater.inflate(R.layout.inductimage, null);
			Button button = (Button) imageLayout.findViewById(R.id.button);
			breviaryImageView = (ImageView) imageLayout
					.findViewById(R.id.img_body_breviary);
			breviaryImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message carries no object, and Induct's handler answers it by calling
					// nextActivity.
					handler.sendMessage(handler.obtainMessage(
							Induct.CLICKINDUCT, null));
				}
			});

			breviaryImageView.setImageResource(imgList[position]);
		} else if (position == imgList.length - 1) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			imageLayout = inflater.inflate(R.layout.image, null);
			breviaryImageView = (ImageView) imageLayout
					.findViewById(R.id.img_body_breviary);
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			imageLayout = inflater.inflate(R.layout.image, null);
			breviaryImageView = (ImageView) imageLayout
					.findViewById(R.id.img_body_breviary);
			breviaryImageView.setImageResource(imgList[position]);
		}

		return imageLayout;
	}
}
