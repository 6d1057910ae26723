/*
 * Shows a list of strings as rows, each with a title and a delete icon. The adapter holds no
 * selection or delete logic of its own: tapping a row sends message 1001, and tapping its delete
 * icon sends message 1002, to the handler it was given, with the row position in arg1. The list is
 * kept by reference, so the owner changes it and the adapter reads it on each call.
 */
package com.mitevex.coupons.ui.land;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

public class LandListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> strList;
	private Handler handler;
	
	public LandListAdapter(Context c, List<String> strList,Handler handler) {
		mContext = c;
		this.strList = strList;
		this.handler = handler;
		
	}

	public int getCount() {
		// A null list counts as zero rows.
		return strList == null ? 0 :strList.size();
	}

	public Object getItem(int position) {
		// A null list yields no item; otherwise the list's get decides what happens with an
		// out-of-range position.
		return strList == null ? null :strList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	int width;
	private int screenhight=0;

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, so the listeners below are set again on every call and replace
		// those of the row's earlier position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.uisimple_list, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView deleteimg = (ImageView) convertView.findViewById(R.id.deleteimg);
		RelativeLayout linear = (RelativeLayout) convertView.findViewById(R.id.linear);
		
		// Positions outside the list leave the row's old text and listeners in place.
		if (position<strList.size()) {
			title.setText(strList.get(position));
			
			// 选中该项
			linear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// The position is captured when the row is bound; for the third row the
                	// message is what 1001, arg1 2, arg2 0.
                	handler.sendMessage(handler.obtainMessage(1001, position, 0));
				}
			});
			
			// 删除该项
			deleteimg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Sends what 1002 with the same position in arg1; the owning handler does the
                	// actual removal.
                	handler.sendMessage(handler.obtainMessage(1002, position, 0));
				}
			});
		}
		return convertView;
	}	
}
