/*
 * Shows a fixed message screen whose only behavior is setting the title text and closing when the
 * back icon is tapped.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

public class MessageActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_left;
	private TextView tv_title;
	private MessageActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		iv_left = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
	}

	private void initdata() {
		iv_left.setOnClickListener(mContext);
		tv_title.setText("消息");
	}

	/**
	 * The activity itself is the listener, wired to the back icon in initdata.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			this.finish();
			break;
		}
	}
}
