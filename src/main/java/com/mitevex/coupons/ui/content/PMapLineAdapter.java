/*
 * Builds an expandable list of routes: each outer row shows an approximate distance in kilometres
 * and a two-digit ordinal, and holds a nested CouponsListView whose inner MyAdapter lists that
 * route's step strings. Only the row whose index equals curShow shows its step list, and
 * setCurShow toggles that index and redraws. Taps are not handled here but forwarded to the
 * supplied Handler as CLICK_PMAPSHOW_LINEAR or CLICK_PMAPMAIN_LINEAR messages carrying the outer
 * row position in arg1. With one route or none, the ordinal and indicator are hidden and the step
 * list is always shown.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.view.CouponsListView;

import java.util.ArrayList;

public class PMapLineAdapter extends BaseAdapter {

	/**
	 * Message codes sent to the handler; the receiver reads arg1 as the index of the outer row
	 * that was tapped.
	 */
	public final static int CLICK_PMAPMAIN_LINEAR = 3001;
	public final static int CLICK_PMAPSHOW_LINEAR = 3002;

	private Activity context;
	private Handler handler;
	private ArrayList<PMapLineFirstModel> wbList;
	private int lastShow = -1;
	/**
	 * Index of the single expanded row; it starts at 0 so the first route opens at once, and -1
	 * means every row is collapsed.
	 */
	private int curShow = 0;

	public PMapLineAdapter(Activity context,
			ArrayList<PMapLineFirstModel> wbList, Handler handler) {
		this.context = context;
		this.wbList = wbList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return (wbList != null && wbList.size() > 0) ? wbList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (wbList != null && position < wbList.size()) ? wbList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Toggles: passing the index already shown collapses it, and any other index expands that row
	 * alone. For example, with curShow 2, setCurShow(2) sets -1 and setCurShow(0) then sets 0.
	 */
	public void setCurShow(int curShow) {
		if (this.curShow == curShow) {
			this.curShow = -1;
		} else {
			this.curShow = curShow;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A position past the end of the list returns convertView unchanged, which is null when
		// nothing was recycled.
		if (wbList != null && position < wbList.size()) {
			final PMapLineFirstModel wb = wbList.get(position);
			final FirstViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.particular_map_line_list, null);
				holder = new FirstViewHolder();
				holder.line_title = (TextView) convertView
						.findViewById(R.id.line_title);
				holder.line_title1 = (TextView) convertView
						.findViewById(R.id.line_title1);
				holder.line_titleimg = (ImageView) convertView
						.findViewById(R.id.line_titleimg);
				holder.line_second = (LinearLayout) convertView
						.findViewById(R.id.line_second);
				holder.line = (LinearLayout) convertView
						.findViewById(R.id.line);
				holder.line_third = (LinearLayout) convertView
						.findViewById(R.id.line_third);
				holder.linesecond_listview = (CouponsListView) convertView
						.findViewById(R.id.linesecond_listview);
				// The inner adapter is created once per inflated row view and bound to that row's
				// steps; when the view is reused, setLt swaps in the steps of the route now shown.
				holder.linesecond_adapter = new MyAdapter(context,
						wb.getSecond());
				convertView.setTag(holder);

			} else {
				holder = (FirstViewHolder) convertView.getTag();
				holder.linesecond_adapter.setLt(wb.getSecond());
			}

			holder.line_title.setText("约" + wb.getLkilometer() + "公里");

			// Setting the adapter again on every bind makes the nested list rebuild its rows for
			// the current route.
			holder.linesecond_listview.setAdapter(holder.linesecond_adapter);

			// Expanded state and indicator icon follow curShow, but the single-route case below
			// overrides the visibility of the step list.
			if (curShow == position) {
				holder.line_second.setVisibility(View.VISIBLE);
				holder.line_titleimg.setImageResource(R.drawable.land_sign3);
			} else {
				holder.line_second.setVisibility(View.GONE);
				holder.line_titleimg.setImageResource(R.drawable.land_sign2);
			}

			// Pads the ordinal to two digits: position 0 shows "01", and position 9 shows "10".
			if (position < 9) {
				holder.line_title1.setText("0" + (position + 1));
			} else {
				holder.line_title1.setText(position + 1 + "");
			}

			if (wbList.size() <= 1) {
				holder.line_title1.setVisibility(View.GONE);
				holder.line_titleimg.setVisibility(View.GONE);
				holder.line_second.setVisibility(View.VISIBLE);
			} else {
				holder.line_title1.setVisibility(View.VISIBLE);
				holder.line_titleimg.setVisibility(View.VISIBLE);

				// Listeners are recreated on each bind so that the captured position matches the
				// row this recycled view now shows.
				holder.line.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						handler.sendMessage(handler.obtainMessage(
								CLICK_PMAPSHOW_LINEAR, position, 0));
					}
				});

				holder.linesecond_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int itemPosition, long id) {
								// reports the row of the outer list, not the tapped step
								handler.sendMessage(handler.obtainMessage(
										CLICK_PMAPMAIN_LINEAR, position, 0));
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

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class FirstViewHolder {
		TextView line_title;
		TextView line_title1;
		ImageView line_titleimg;
		LinearLayout line_second;
		LinearLayout line;
		LinearLayout line_third;
		CouponsListView linesecond_listview;
		MyAdapter linesecond_adapter;
		ImageView line_centerimg;

	}

	static class ViewHolder {
		TextView content;
	}

	/**
	 * Adapter for one route's step strings; lt must be non-null, because getCount and getItem call
	 * it directly.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> lt;

		public MyAdapter(Context context, ArrayList<String> lt) {
			this.context = context;
			this.lt = lt;
		}

		public void setLt(ArrayList<String> lt) {
			this.lt = lt;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lt.size();
		}

		@Override
		public Object getItem(int position) {
			return lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.particular_map_line_second, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbers each step from 1 with an ideographic comma: position 0 with the step "A"
			// shows "1、A".
			holder.content.setText(position + 1 + "、" + lt.get(position));
			return convertView;
		}

	}
}
