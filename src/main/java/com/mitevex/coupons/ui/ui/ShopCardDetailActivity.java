/*
 * Shows one shop's membership card, built from JSON passed in the launching intent: extra "vipres"
 * is parsed as VipInfo and extra "res" as ShopVips, and either one fills the title, the discount,
 * the logo and the shop name. onCreate binds the views first and then fills them from the extras.
 * The back icon closes the screen. The card button checks the cached login flag and opens
 * SelectCardBindActivity with both raw extras, or LoginActivity when the user is not logged in.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopVips;
import com.mitevex.coupons.ui.domain.VipInfo;
import com.mitevex.coupons.ui.utils.CacheUtils;

public class ShopCardDetailActivity extends Activity implements View.OnClickListener {

	private ImageView left_back;

	private TextView tv_title;

	private Button get_vip_card;

	private ImageView vip_pic;

	private TextView vip_discount;
	
	private TextView vipName;
	
	private TextView vipDiscoutInfo;

	private String vipres;
	
	private VipInfo vipInfo;

	private String res;
	
	private ShopVips vips;
	
	/**
	 * Holds this activity once initview runs; it serves as the click listener and as the Context
	 * for intents and the login-flag lookup.
	 */
	private ShopCardDetailActivity mContext;

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_card);
		initview();
		// This must come after initview, because initdata writes into the view fields that
		// initview looks up.
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		get_vip_card = (Button) findViewById(R.id.get_vip_card);
		vip_pic = (ImageView) findViewById(R.id.vip_pic);
		vip_discount = (TextView) findViewById(R.id.vip_discount);
		vipName = (TextView) findViewById(R.id.vip_name);
		vipDiscoutInfo = (TextView) findViewById(R.id.vip_discount_info);
	}
	@SuppressWarnings("deprecation")
	private void initdata() {
		vipres = getIntent().getStringExtra("vipres");
		res = getIntent().getStringExtra("res");
		if (vipres != null) {
			vipInfo = BaseApplication.gson.fromJson(vipres, VipInfo.class);
			tv_title.setText(vipInfo.getSvcshopname());
			vip_discount.setText(vipInfo.getDiscount());
			// The tag 1 is the same value passed as the third argument to loadImage on the next
			// line.
			vip_pic.setTag(1);
			Bitmap bmp = BaseApplication.imageLoader.loadImage(vipInfo.getSvclogo(), vip_pic, 1, true);
			// When loadImage returns no bitmap, the default drawable is shown in its place.
			if (bmp != null) {
				
				vip_pic.setImageBitmap(bmp);
			}else{
				vip_pic.setImageResource(R.drawable.defalt_image);
			}
			vipName.setText(vipInfo.getSvcshopname());
			// The discount is appended to a fixed label, so the info line always reads as that
			// label followed by the discount text.
			vipDiscoutInfo.setText("最高可享受"+vipInfo.getDiscount());
		}
		// When both extras are present, this block runs second and overwrites every view the
		// VipInfo block set.
		if (res != null) {
			vips = BaseApplication.gson.fromJson(res, ShopVips.class);
			tv_title.setText(vips.getSvcshopname());
			vip_discount.setText(vips.getDiscount());
			vip_pic.setTag(1);
			Bitmap bmp = BaseApplication.imageLoader.loadImage(vips.getSvclogo(), vip_pic, 1, true);
			if (bmp != null) {
				vip_pic.setImageBitmap(bmp);
			}else{
				vip_pic.setImageResource(R.drawable.defalt_image);
			}
			vipName.setText(vips.getSvcshopname());
			vipDiscoutInfo.setText("最高可享受"+vips.getDiscount());
		}
		// Listeners are set whether or not either extra was present, so back and the card button
		// work on an empty screen too.
		left_back.setOnClickListener(mContext);
		get_vip_card.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.get_vip_card:
			// The flag defaults to false when it has never been stored, which sends the user to
			// login.
			boolean isLogined = CacheUtils.getBoolean(mContext,"isLogined", false);
			if (isLogined) {
				Intent it = new Intent(mContext,SelectCardBindActivity.class);
				// Both raw JSON strings are forwarded unchanged, and either may be null.
				it.putExtra("res", res);
				it.putExtra("vipres", vipres);
				mContext.startActivity(it);
			}else{
				Intent intent = new Intent(mContext,LoginActivity.class);
				intent.putExtra("type", "2");
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
