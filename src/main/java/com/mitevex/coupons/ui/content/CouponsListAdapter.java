/*
 * Adapts the coupon entries of a CouPageModel to list rows, each showing the discount text and an
 * icon chosen by coupon type. A row tap is not handled here but forwarded to the caller's Handler
 * as message 8 carrying the tapped CouContentModel.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouPageModel;

public class CouponsListAdapter extends BaseAdapter {
	private Activity context;
	private CouPageModel wbList;

	private CouponsAplication app;
	private Handler handler;

	public CouponsListAdapter(Activity context,
			CouPageModel list, Handler handler) {
		this.context = context;
		this.wbList = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving 0 rows; getItem then returns null.
		if (wbList.getList() != null) {
			return wbList.getList().size() > 0 ? wbList.getList().size() : 0;
		}
		return 0;

	}

	@Override
	public Object getItem(int position) {
		if (wbList.getList() != null) {
			return wbList.getList().get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		PCouponsListHolder holder;

		// Inflates the row once and caches its three views in a PCouponsListHolder tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.particularcouponslist, null);
			holder = new PCouponsListHolder();

			holder.coupons_img = (ImageView) convertView
					.findViewById(R.id.coupons_img);
			holder.coupons_text = (TextView) convertView
					.findViewById(R.id.coupons_text);
			holder.couponsrelative = (RelativeLayout) convertView
					.findViewById(R.id.couponsrelative);
			convertView.setTag(holder);
		} else {
			holder = (PCouponsListHolder) convertView.getTag();
		}
		final CouContentModel wb = wbList.getList().get(position);

		holder.coupons_text.setText(wb.getDiscount());

		// Coupon type 4 gets the fan icon; every other type, e.g. 1 or 2, gets quan.
		if (wb.getCoutype() == 4) {
			holder.coupons_img.setImageResource(R.drawable.fan);
		} else {
			holder.coupons_img.setImageResource(R.drawable.quan);
		}

		// A new listener is set on each bind so a recycled row sends the model for its current
		// position, not the one it was first built for.
		holder.couponsrelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(8, wb));
			}
		});

		return convertView;
	}

	private void printmsg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
