/*
 * Shows a single shop coupon parsed from the JSON extra "res" as ShopCoupons, with the title bar
 * text taken from the "title" extra. It loads the coupon picture into the coupon_pic layout, shows
 * the discount, a validity range made from the date part of the effect and expired values, and the
 * coupon name. Tapping the score text opens ScorePayDialog. The receive button opens
 * SelectCardBindActivity with the title and coupon id when the cached login flag is set, and
 * LoginActivity otherwise.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopCoupons;
import com.mitevex.coupons.ui.dialog.ScorePayDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.lidroid.xutils.BitmapUtils;

public class ShopCouponDetailActivity extends Activity implements View.OnClickListener {

	private ImageView left_back;

	private TextView tv_title;

	private Button receive;

	private TextView tv_score_pay;

	private ShopCouponDetailActivity mContext;

	private String title;

	private RelativeLayout coupon_pic;

	private TextView coupon_destrction;

	private TextView coupon_apply_time;

	private TextView discount_info;

	private ShopCoupons shopCoupons;

	private LinearLayout shop_coupon_info;

	/**
	 * Stays null when the "res" extra is absent, and is then forwarded as null by the receive
	 * button.
	 */
	private String couId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_coupon_detail);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		receive = (Button) findViewById(R.id.receive_coupon);
		tv_score_pay = (TextView) findViewById(R.id.tv_score_pay);
		coupon_pic = (RelativeLayout) findViewById(R.id.coupon_pic);
		coupon_destrction = (TextView) findViewById(R.id.coupon_destrction);
		coupon_apply_time = (TextView) findViewById(R.id.coupon_apply_time);
		discount_info = (TextView) findViewById(R.id.discount_info);
		shop_coupon_info = (LinearLayout) findViewById(R.id.shop_coupon_info);
	}

	private void initdata() {
		title = getIntent().getStringExtra("title");
		left_back.setOnClickListener(mContext);
		tv_title.setText(title);
		receive.setOnClickListener(mContext);
		tv_score_pay.setOnClickListener(mContext);
		// The shop info block is hidden unconditionally on this screen.
		shop_coupon_info.setVisibility(View.GONE);
		String res = getIntent().getStringExtra("res");
		if (res != null) {
			shopCoupons = BaseApplication.gson.fromJson(res, ShopCoupons.class);
			// BitmapUtils fetches the picture URL and displays it in the RelativeLayout container
			// rather than in an ImageView.
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(coupon_pic, shopCoupons.getPic());
			coupon_destrction.setText(shopCoupons.getDiscount());
			// split(" ")[0] keeps only the text before the first space. For example, an effect
			// value of "A B" shows as "A", and a value with no space is shown whole.
			coupon_apply_time.setText("有效期："+shopCoupons.getEffect().split(" ")[0]+"至"+shopCoupons.getExpired().split(" ")[0]);
			// The coupon name gets the prefix "1." so it reads as the first item of the discount
			// info.
			discount_info.setText("1."+shopCoupons.getCouname());
			couId = shopCoupons.getCouid();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.tv_score_pay:
			// The dialog is built with the menudialog style and receives no coupon data.
			ScorePayDialog payDialog = new ScorePayDialog(mContext, R.style.menudialog);
			payDialog.show();
			break;
		case R.id.receive_coupon:
			boolean isLogined = CacheUtils.getBoolean(mContext,"isLogined", false);
			if (isLogined) {
				Intent it = new Intent(mContext,SelectCardBindActivity.class);
				// Only the title and the coupon id are passed on, not the parsed coupon.
				it.putExtra("title", title);
				it.putExtra("couId", couId);
				mContext.startActivity(it);
			}else{
				Intent it = new Intent(mContext,LoginActivity.class);
				// Type "2" is the same value the other detail screens pass when they send the user
				// to login.
				it.putExtra("type", "2");
				mContext.startActivity(it);
				
			}
			
			break;
		default:
			break;
		}
	}
}
