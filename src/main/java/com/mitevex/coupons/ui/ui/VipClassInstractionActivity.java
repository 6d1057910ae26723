/*
 * Shows the membership levels of one service, each with its spending range and discount. onCreate
 * binds the title bar and list, then reads a service id and a JSON response from the launching
 * intent. It parses the response with the application's shared Gson and keeps only the levels
 * whose service id matches. The inner adapter renders that filtered list, which stays null when
 * either intent extra is missing, so the list then shows no rows.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.MyVipBean;
import com.mitevex.coupons.ui.domain.MyVipLevel;

import java.util.ArrayList;
import java.util.List;

public class VipClassInstractionActivity extends Activity implements
		OnClickListener {

	private VipClassInstractionActivity mContext;

	private TextView tv_title;
	private ImageView left_back;
	private ListView vipclass_instr;
	private String vipvipres;
	private MyVipBean myVipBean;
	private List<MyVipLevel> levels;
	private MyAdapter adapter;
	private List<MyVipLevel> myVipLevels;
	private String svcid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vip_class_info);
		
		// initview must run first, because initdata uses tv_title, left_back and vipclass_instr,
		// which stay null until they are found here.
		initview();
		initdata();

	}

	private void initview() {

		mContext = VipClassInstractionActivity.this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		vipclass_instr = (ListView) findViewById(R.id.vipclass_instr);

	}

	private void initdata() {

		tv_title.setText("等级优惠");
		left_back.setOnClickListener(mContext);

		svcid = getIntent().getStringExtra("svcid");
		vipvipres = getIntent().getStringExtra("res");

		if (svcid != null && vipvipres != null) {
			myVipBean = BaseApplication.gson.fromJson(vipvipres,
					MyVipBean.class);
			myVipLevels = new ArrayList<MyVipLevel>();
			levels = myVipBean.getData().getMore().getLevels();
			// keep only the levels that belong to the requested service
			for (int i = 0; i < levels.size(); i++) {
				// Matching levels keep the order they have in the response, and the adapter relies
				// on that order: each row's upper bound is the next kept level's upgrade value.
				if (levels.get(i).getSvcid().equals(svcid)) {
					MyVipLevel myVipLevel = levels.get(i);
					myVipLevels.add(myVipLevel);
				}
			}

		}

		// The adapter is attached even when the extras are absent; getCount then returns 0 for the
		// null list.
		adapter = new MyAdapter();
		vipclass_instr.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;

		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myVipLevels == null ? 0 : myVipLevels.size();
		}

		@Override
		public Object getItem(int position) {
			return myVipLevels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as their tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.level, null);
				holder = new ViewHolder();
				holder.levelname = (TextView) convertView
						.findViewById(R.id.levelname);
				holder.condition = (TextView) convertView
						.findViewById(R.id.condition);
				holder.discount = (TextView) convertView
						.findViewById(R.id.discount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.levelname.setText(myVipLevels.get(position).getLevelname());
			// the range ends at the next level's threshold; the last level is open-ended
			if (position != myVipLevels.size()-1) {
				holder.condition.setText("满足条件:"
						+ myVipLevels.get(position).getUpgrade() + "元<累计消费<"
						+ myVipLevels.get(position + 1).getUpgrade() + "元");
			} else {
				holder.condition.setText("满足条件:累计消费>"
						+ myVipLevels.get(position).getUpgrade() + "元");
			}
			
			// The discount is appended exactly as the level returns it, with no formatting.
			holder.discount.setText("优　　惠:"
					+ myVipLevels.get(position).getDiscount());

			return convertView;
		}

	}

	class ViewHolder {
		TextView levelname, condition, discount;
	}
}
