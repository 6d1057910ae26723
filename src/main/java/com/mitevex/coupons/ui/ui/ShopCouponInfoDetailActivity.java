/*
 * Shows a coupon together with the shop that offers it. It reuses the shop_coupon_detail layout
 * and needs two JSON extras: "couponres", parsed as Coupon, and "res", parsed as CouponShop. The
 * coupon fills the title, picture, discount and validity range. The shop decides whether the
 * address and phone rows are shown. Tapping the address serializes the shop back to JSON for
 * AddressMapActivity. Tapping the phone row asks for confirmation and then starts a call to the
 * number shown. Receiving the coupon requires the cached login flag and sends the whole coupon as
 * JSON to SelectCardBindActivity; without the flag it opens LoginActivity.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.Coupon;
import com.mitevex.coupons.ui.bean.CouponBaseBean;
import com.mitevex.coupons.ui.bean.CouponShop;
import com.mitevex.coupons.ui.dialog.ScorePayDialog;
import com.mitevex.coupons.ui.map.AddressMapActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ShopCouponInfoDetailActivity extends Activity implements View.OnClickListener {

	private ImageView left_back;

	private TextView tv_title;

	private Button receive;

	private TextView tv_score_pay;

	private ShopCouponInfoDetailActivity mContext;

	private String title;

	private RelativeLayout coupon_pic;

	private TextView coupon_destrction;

	private TextView coupon_apply_time;

	private TextView discount_info;

	private String couid;

	private RelativeLayout address;

	private TextView addressName;

	private RelativeLayout tel;

	private TextView telNumber;

	private Coupon coupon;
	
	private List<CouponShop> couponShops;

	/**
	 * Set only when both extras are present, and reused by the address click to build the map
	 * extra.
	 */
	private CouponShop shop;

	private CouponBaseBean couponBaseBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same layout resource as the plain shop coupon screen, with the address and
		// phone rows bound in addition.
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
		address = (RelativeLayout) findViewById(R.id.rl_address);
		addressName = (TextView) findViewById(R.id.tv_coupon_shop_address_name);
		tel = (RelativeLayout) findViewById(R.id.rl_phone_number);
		telNumber = (TextView) findViewById(R.id.tv_coupon_shop_phone_number);
	}

	private void initdata() {
		title = getIntent().getStringExtra("title");
		left_back.setOnClickListener(mContext);
		// The "title" extra is shown first and is replaced by the head shop name when both JSON
		// extras arrive.
		tv_title.setText(title);
		receive.setOnClickListener(mContext);
		tv_score_pay.setOnClickListener(mContext);
		address.setOnClickListener(mContext);
		tel.setOnClickListener(mContext);
		String couponres = getIntent().getStringExtra("couponres");
		String res = getIntent().getStringExtra("res");
		// Both extras are required. If either is missing, no coupon field is filled and coupon,
		// couid and shop stay null.
		if (couponres != null && res != null) {
			coupon = BaseApplication.gson.fromJson(couponres, Coupon.class);
			tv_title.setText(coupon.getHead_shopname());
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(coupon_pic, coupon.getPic());
			
			coupon_destrction.setText(coupon.getDiscount());
			// Only the part before the first space is kept for each end of the range. For example,
			// "X Y" becomes "X".
			coupon_apply_time.setText("有效期："+coupon.getEffect().split(" ")[0]+"至"+coupon.getExpired().split(" ")[0]);
			// Unlike the plain coupon screen, the info line repeats the discount instead of the
			// coupon name.
			discount_info.setText("1."+coupon.getDiscount());
			couid = coupon.getCouid();
			shop = BaseApplication.gson.fromJson(res, CouponShop.class);
			if (shop != null) {
				// A row is shown whenever the value is non-null, so an empty address or phone
				// string still makes its row visible.
				if (shop.getAddress() != null) {
					address.setVisibility(View.VISIBLE);
					addressName.setText(shop.getAddress());
				}else{
					address.setVisibility(View.GONE);
				}
				if (shop.getTel() != null) {
					tel.setVisibility(View.VISIBLE);
					telNumber.setText(shop.getTel());
				}else{
					tel.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.tv_score_pay:
			ScorePayDialog payDialog = new ScorePayDialog(mContext, R.style.menudialog);
			payDialog.show();
			break;
		case R.id.rl_address:
			// The map screen receives the shop as JSON under the "shopinfo" extra rather than as a
			// parsed object.
			String shopinfo = BaseApplication.gson.toJson(shop);
			if (shopinfo != null) {
				Intent itMap = new Intent(mContext,AddressMapActivity.class);
				itMap.putExtra("shopinfo", shopinfo);
				mContext.startActivity(itMap);
			}
			break;
		case R.id.rl_phone_number:
			// A confirmation dialog stands between the tap and the call, because ACTION_CALL dials
			// at once instead of opening the dialer.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("你确定要拨打这个电话吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The number is read from the visible text when the user confirms, trimmed, so
					// the call uses what the row displays.
					String phone = telNumber.getText().toString().trim();
					// ACTION_CALL needs the CALL_PHONE permission; the number is appended to a
					// "tel:" URI without further encoding.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling only closes the dialog, and no call is made.
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.receive_coupon:
			boolean isLogined = CacheUtils.getBoolean(mContext,"isLogined", false);
			if (isLogined) {
				Intent it = new Intent(mContext,SelectCardBindActivity.class);
				// The whole coupon is re-serialized and sent under "couponInfo". It is the JSON
				// "null" when the extras were missing.
				String couponInfo = BaseApplication.gson.toJson(coupon);
				it.putExtra("couponInfo", couponInfo);
				mContext.startActivity(it);
			}else{
				Intent it = new Intent(mContext,LoginActivity.class);
				// Type "2" matches the value the other detail screens use when they redirect to
				// login.
				it.putExtra("type", "2");
				mContext.startActivity(it);
				
			}
			
			break;
		default:
			break;
		}
	}
}
