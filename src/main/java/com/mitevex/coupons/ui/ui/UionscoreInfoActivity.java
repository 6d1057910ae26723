/*
 * Sets up a titled screen from the uscore_info layout. initview must run before initdata, because
 * initdata attaches the back-arrow listener to the view that initview looks up.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

public class UionscoreInfoActivity extends Activity implements View.OnClickListener {
	private UionscoreInfoActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private ListView lv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uscore_info);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		lv_info = (ListView) findViewById(R.id.listview_score_used_info);
	}

	private void initdata() {
		left_back.setOnClickListener(mContext);
		tv_title.setText(R.string.uscore_info);
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only view given this listener, so this is the only case handled.
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}
}
