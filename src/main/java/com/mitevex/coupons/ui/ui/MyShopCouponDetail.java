/*
 * Shows the details of one coupon from a JSON string passed in the "couponres" intent extra.
 * onCreate binds the views first, then initdata parses the JSON with the shared Gson and fills in
 * the title, name, picture, validity range, two description lines and the bound bank card. The raw
 * JSON is kept in res and passed on unchanged when more_bind opens SelectCardBindActivity. The
 * back icon just finishes the activity.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.MyCouponDetail;

public class MyShopCouponDetail extends Activity implements View.OnClickListener{
	/**
	 * Holds this activity itself, so it can serve as both the Context and the click listener for
	 * both views.
	 */
	private MyShopCouponDetail mContext;
	private ImageView left_back;
	private TextView tv_title;
	private ImageView coupon_pic;
	private TextView coupon_couname;
	private TextView can_usetime;
	private TextView had_account;
	private TextView coupon_destraction_01;
	private TextView coupon_destraction_02;
	private TextView bind_coupon_bank_name;
	private TextView bind_bank_no;
	private TextView more_bind;
	/**
	 * Raw coupon JSON from the intent. When it is null, every view keeps its layout default and
	 * more_bind forwards null.
	 */
	private String res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_coupon_detail);
		initview();
		initdata();
	}
	private void initview() {
		mContext=MyShopCouponDetail.this;
		
		left_back=(ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title=(TextView) findViewById(R.id.tv_title_bar_name);
		
		coupon_pic=(ImageView) findViewById(R.id.coupon_pic);
		coupon_couname=(TextView) findViewById(R.id.coupon_couname);
		can_usetime=(TextView) findViewById(R.id.can_usetime);
		had_account=(TextView) findViewById(R.id.had_account);
		coupon_destraction_01=(TextView) findViewById(R.id.coupon_destraction_01);
		coupon_destraction_02=(TextView) findViewById(R.id.coupon_destraction_02);
		
		bind_coupon_bank_name=(TextView) findViewById(R.id.bind_coupon_bank_name);
		bind_bank_no=(TextView) findViewById(R.id.bind_bank_no);
		more_bind=(TextView) findViewById(R.id.more_bind);
		
		
		
	}

	private void initdata() {
		
		left_back.setOnClickListener(mContext);
		
		more_bind.setOnClickListener(mContext);
		
		res=getIntent().getStringExtra("couponres");
		if(res != null){
			MyCouponDetail data=BaseApplication.gson.fromJson(res, MyCouponDetail.class);
			tv_title.setText(data.getHead_shopname());
			
			coupon_couname.setText(data.getCouname());
			
			
			coupon_pic.setTag(1);
			// A non-null bitmap is shown at once; when loadImage returns null, the placeholder
			// drawable is set instead.
			Bitmap bmp=BaseApplication.imageLoader.loadImage(data.getLogo2(), coupon_pic, 1, true);
			if(bmp != null){
				coupon_pic.setImageBitmap(bmp);
			}else{
				coupon_pic.setImageResource(R.drawable.defalt_image);
			}
			
			// Each timestamp is cut at its first space and only the first token is kept, so "a b"
			// and "c d" display as "a至c". Both fields must be non-null.
			can_usetime.setText(data.getEffect().split(" ")[0]+"至"+data.getExpired().split(" ")[0]);
			
			coupon_destraction_01.setText("1."+data.getDiscount());
			coupon_destraction_02.setText("2."+data.getCouname());
			
			bind_coupon_bank_name.setText(data.getUcp_bankname());
			bind_bank_no.setText(data.getUcp_bankno());
			
		}
		
		
	}
	@Override
	public void onClick(View v) {
		// Only the back icon and more_bind register this listener, so every other id falls through
		// to the default case.
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.more_bind:
			Intent it=new Intent(mContext,SelectCardBindActivity.class);
			it.putExtra("morebindres", res);
			mContext.startActivity(it);
			break;

		default:
			break;
		}
		
	}

}
