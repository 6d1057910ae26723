/*
 * Shows a route read from the "lt" string-list extra. The first three entries are the start, the
 * end and the distance, which gets a 公里 suffix. The remaining entries are steps listed with
 * 1-based numbers. The inner adapter reads the activity's lt field directly. In the title bar the
 * left button closes the screen and the right button is hidden.
 */
package com.mitevex.coupons.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.ArrayList;

public class RouteDetailActivity extends Activity {
	private ArrayList<String> lt;
	private ListView listview;
	private TextView start;
	private TextView end;
	private TextView distance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.route);
		Button btn, btn2;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		btn = (Button) findViewById(R.id.title_left);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteDetailActivity.this.finish();
			}
		});
		btn2 = (Button) findViewById(R.id.title_right);
		btn2.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(R.string.gpsdetail);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// lt is only assigned when the intent carries a non-empty extras bundle.
		if (bundle != null && bundle.size() != 0) {
			lt = bundle.getStringArrayList("lt");
		}
		start = (TextView) this.findViewById(R.id.textView1);
		end = (TextView) this.findViewById(R.id.textView2);
		distance = (TextView) this.findViewById(R.id.textView3);
		listview = (ListView) this.findViewById(R.id.listView1);
		// The adapter reads lt only when the list asks for rows, so setting it before lt is
		// displayed is fine.
		listview.setAdapter(new MyAdapter(this));

		// These three reads require lt to hold at least three entries.
		start.setText(lt.get(0));
		end.setText(lt.get(1));
		distance.setText(lt.get(2) + "公里");
	}

	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The three header entries are excluded; for example, 7 entries give 4 step rows.
			return lt.size() - 3;
		}

		@Override
		public Object getItem(int position) {
			// Maps list position 0 to lt index 3, the first step.
			return lt.get(position + 3);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return 0 + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.routetitle, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.content = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 前三项是起点、终点和距离，步骤从第四项开始
			holder.content.setText(lt.get(position + 3));
			// Step numbers are 1-based, so position 0 is shown as "1".
			holder.num.setText(position + 1 + "");
			return convertView;
		}
	}

	/**
	 * Caches a row's number and content views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView num;
		TextView content;
	}
}
