/*
 * Adapts the store list of a BranchListModel to rows showing the store name, the address and, in
 * parentheses, the distance from CouponsConstant.curpoint. Tapping a row's layout sends the
 * handler a message with what 14 and arg1 set to the row position, so the receiver decides what a
 * tap does. A null data list counts as empty, but wbList itself must be non-null.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.BranchListModel;
import com.mitevex.ulpos.model.BranchStoreModel;

public class PMapListAdapter extends BaseAdapter {

	private Activity context;
	private Handler handler;
	private BranchListModel wbList;

	public PMapListAdapter(Activity context,
			BranchListModel wbList, Handler handler) {
		this.context = context;
		this.wbList = wbList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return (wbList.getData() != null && wbList.getData().size() > 0) ? wbList.getData()
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (wbList.getData() != null && position < wbList.getData().size()) ? wbList.getData().get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the inflated view is reused; the child views are looked up on every call, and the
		// holder is never stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.particularmapshoplist, null);
		} 
		MapShopListHolder holder = new MapShopListHolder();
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.distence = (TextView) convertView.findViewById(R.id.distence);
		holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
		
		
		// For a position out of range or a null store, the texts and listener of a recycled view
		// stay as they were.
		if (wbList.getData() != null && position < wbList.getData().size()) {
			final BranchStoreModel wb = wbList.getData().get(position);
			if(wb != null){
				//店铺名
				holder.title.setText(wb.getBname());
				//地址
				holder.content.setText(wb.getAddress());
				//距离
				double m1= CouponsConstant.gpsGetDistance(CouponsConstant.curpoint, wb.getLatDouble(),wb.getLngDouble(),true);
				// The distance is shown only when it is nonzero. A distance of 1.5 shows "(1.5"
				// + the kilometre string + ")".
				if(m1!=0){
					
					holder.distence.setText("("+m1+context.getResources().getString(R.string.kilometre)+")");
				} else {
					holder.distence.setText("");
				}
				
				// The listener is recreated on each bind so that the captured position matches the
				// store now shown.
				holder.linear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
							handler.sendMessage(handler
									.obtainMessage(
											14, position, 0));
					}
				});
				
			}
			
		}

		return convertView;
	}

	/**
	 * Shows msg as a long Toast.
	 */
	private void printmsg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
