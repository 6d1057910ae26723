/*
 * Adapts a string array into buttons for a GridView. Each tap posts a CLICKBUTTON message to the
 * host's Handler, carrying the position as arg1 and the label as obj.
 */
package com.mitevex.coupons.ui.search;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mitevex.coupons.ui.R;

public class GridButtonAdapter extends BaseAdapter {

	private Context context;
	private String[] wbList;
	private Handler handle;
	int width;
	/**
	 * Message code the host Handler switches on to tell category taps apart from its other
	 * messages.
	 */
	public static final int CLICKBUTTON = 3456;

	public GridButtonAdapter(Context context, String[] arrayList, int width,
			Handler handle) {
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		this.handle = handle;
	}

	@Override
	public int getCount() {
		// A null array shows as an empty grid.
		return wbList == null ? 0 : wbList.length;
	}

	@Override
	public Object getItem(int position) {
		return wbList == null ? null : wbList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uisearch_button, null);
		}
		Button button1 = (Button) convertView.findViewById(R.id.search1);
		if (position < wbList.length) {
			String wb = wbList[position];
			if (wb != null) {
				button1.setText(wb);
				// The listener is set again on every bind, so a recycled view always posts its
				// current position's label.
				button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handle.sendMessage(handle.obtainMessage(CLICKBUTTON,
								position, 0, wbList[position]));
					}
				});
			}
		}
		return convertView;
	}
}
