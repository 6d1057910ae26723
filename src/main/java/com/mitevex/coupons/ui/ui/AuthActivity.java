/*
 * An account authorization screen: it sets the title text, and its only interaction is the
 * title-bar back icon, which closes it.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * 帐号授权界面
 * 
 */
public class AuthActivity extends Activity implements View.OnClickListener {
	private ImageView left_back;
	private TextView tv_title;
	private AuthActivity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth);
		initview();
		// Runs after initview, because it uses the mContext and tv_title that initview assigns.
		initdata();
	}

	private void initview() {	
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
	}

	private void initdata() {
		tv_title.setText("帐号授权");
		left_back.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}
}
