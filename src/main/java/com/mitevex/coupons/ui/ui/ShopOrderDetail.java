/*
 * Shows one group-deal order's detail page, choosing its status text and visible rows from an
 * integer "state" intent extra, and opens the refund request screen when the refund row is tapped.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * 团购的订单详情
 *
 */
public class ShopOrderDetail extends Activity implements OnClickListener
{

	private ShopOrderDetail mContext;
	private ImageView left_back;
	private TextView tv_title;
	private RelativeLayout rl_refund;
	private TextView time;
	private TextView number;
	private TextView order_state;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_detail);
		initview();
		initdata();
	}

	private void initview()
	{
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		rl_refund = (RelativeLayout) findViewById(R.id.rl_refund);
		time = (TextView) findViewById(R.id.buy_time);
		number = (TextView) findViewById(R.id.pay_phone_number);
		order_state = (TextView) findViewById(R.id.shop_order_state);
	}

	private void initdata()
	{
		
		// The extra must hold an integer string; a missing or non-numeric value makes parseInt
		// throw, and onCreate fails.
		int state = Integer.parseInt(getIntent().getStringExtra("state"));
		left_back.setOnClickListener(mContext);
		tv_title.setText(R.string.order_shop_detail);
		rl_refund.setOnClickListener(mContext);
		// State 0 shows a fixed consumed label and hides the purchase-time and phone rows; state 1
		// shows the unconsumed label; any other value leaves the layout's default texts.
		switch (state)
		{
		case 0:
			order_state.setText("已消费(2015.06.01)");
			time.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
			break;
		case 1:
			order_state.setText("未消费");
			break;
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.rl_refund:
			Intent it = new Intent(mContext,ApplyRefundActivity.class);
			mContext.startActivity(it);
			break;
		}

	}
}
