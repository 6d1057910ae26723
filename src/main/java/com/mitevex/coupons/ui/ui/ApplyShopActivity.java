/*
 * Shows one store's details and lets the user open a map or call it. initdata parses the JSON
 * string from the "applyres" extra into a MyVipApplyShop and fills in the name, address and phone.
 * onClick passes the same raw string on to AddressMapActivity. A phone tap shows a confirm dialog
 * before it dials the number shown on screen.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.MyVipApplyShop;
import com.mitevex.coupons.ui.map.AddressMapActivity;

/**
 * 适用门店页面
 * 
 */
public class ApplyShopActivity extends Activity implements View.OnClickListener {
	private ImageView left_back;
	private TextView tv_title, vip_name, address, tv_tel;;
	private RelativeLayout look_address, call_phone;
	private ApplyShopActivity mContext;
	/**
	 * The unparsed JSON from the launching intent, kept so the map screen gets exactly what this
	 * screen received.
	 */
	private String res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_shop);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		look_address = (RelativeLayout) findViewById(R.id.look_address);
		call_phone = (RelativeLayout) findViewById(R.id.rl_call_phone);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		vip_name = (TextView) findViewById(R.id.vip_name);
		address = (TextView) findViewById(R.id.address);
	}

	private void initdata() {
		res = getIntent().getStringExtra("applyres");
		// Without the extra, nothing is parsed and the text views keep their layout content, but
		// the listeners are still registered.
		if (res != null) {
			MyVipApplyShop shop = BaseApplication.gson.fromJson(res,
					MyVipApplyShop.class);
			vip_name.setText(shop.getShopname());
			address.setText("地址:" + shop.getAddress());
			tv_tel.setText(shop.getTel());
		}
		tv_title.setText("适用门店");
		left_back.setOnClickListener(mContext);
		look_address.setOnClickListener(mContext);
		call_phone.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:// 返回
			finish();
			break;
		case R.id.look_address:// 查看地址
			Intent itMap = new Intent(mContext, AddressMapActivity.class);
			// Forwarded as-is, so it is null here when this screen got no extra.
			itMap.putExtra("applyres", res);
			mContext.startActivity(itMap);
			break;
		case R.id.rl_call_phone:

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("你确定要拨打这个电话吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Read from the TextView when confirmed, so the number is the one
							// initdata displayed, trimmed of surrounding spaces.
							String phone = tv_tel.getText().toString().trim();
							// ACTION_CALL dials straight away, with no dialer step, and needs the
							// CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phone));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		}
	}
}
