/*
 * A refund screen that sets its title from a string resource and wires the title-bar back icon and
 * the confirm button to onClick. Only the back icon has a case in onClick, and it closes the
 * activity.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * 申请退款页面
 * 
 */
public class ApplyRefundActivity extends Activity implements View.OnClickListener {
	private ImageView left_back;
	private TextView tv_title;
	private ApplyRefundActivity mContext;
	private Button sure_refund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_refund);
		// initview sets mContext and the views, and initdata needs both, so the order matters.
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		sure_refund = (Button) findViewById(R.id.sure_refund);
	}

	private void initdata() {
		tv_title.setText(R.string.apply_refund);
		left_back.setOnClickListener(mContext);
		sure_refund.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:// 返回
			finish();
			break;
		}
	}
}
