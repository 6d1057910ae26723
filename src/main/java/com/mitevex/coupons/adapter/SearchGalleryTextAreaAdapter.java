/*
 * Supplies a gallery of county names, one TextView per CouponsCountyModel. Callers can set a focus
 * index and read it back; it is only stored here, and getView does not use it.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.holder.TextViewListHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouponsCountyModel;

import java.util.List;

public class SearchGalleryTextAreaAdapter extends BaseAdapter {
	private int screenhight = 0;
	private int screenwidth = 0;
	private Context mContext;
	private List<CouponsCountyModel> imgList;
	int mGalleryItemBackground;
	private int focusindex = 0;

	public SearchGalleryTextAreaAdapter(Context c,
			List<CouponsCountyModel> imgList, int height, int width) {
		mContext = c;
		this.imgList = imgList;
		// Stored sizes are derived from the arguments: height 800 and width 480 give 400 and 320.
		// Neither is read elsewhere in this class.
		screenhight = height / 2;
		screenwidth = width * 2 / 3;
	}

	public void SetFocus(int index) {
		focusindex = index;
	}

	public int GetFocus() {
		return focusindex;
	}

	private Resources getResources() {
		return null;
	}

	public int getCount() {
		// No null check here, so the list passed in must not be null.
		return imgList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.textview, null);
		TextViewListHolder wh = new TextViewListHolder();
		wh.title = (TextView) convertView.findViewById(R.id.text_body_breviary);
		// A missing or null entry leaves a recycled view's old text showing.
		if (position < imgList.size()) {
			CouponsCountyModel wb = imgList.get(position);
			if (wb != null) {
				wh.title.setText(wb.getName());
			}
		}
		return convertView;
	}
}
