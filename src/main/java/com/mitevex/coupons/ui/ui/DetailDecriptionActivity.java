/*
 * Shows a coupon deal's picture-and-text detail page. It reads up to three JSON extras from the
 * launching Intent and parses each one present with the shared Gson into its own bean type. For
 * each, it loads the intro and notice URLs into two WebViews and fills in the sell and market
 * prices. The three blocks run in order, so a later extra present overwrites what an earlier one
 * displayed. The buy button reads a cached login flag and either forwards the raw JSON strings to
 * ShopOrderActivity or opens LoginActivity with type "2".
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopTuan;
import com.mitevex.coupons.ui.domain.TuanGous;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.utils.CacheUtils;

@SuppressWarnings("deprecation")
public class DetailDecriptionActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in initview and used as both the click listener and the Context, so
	 * initview must run before initdata registers listeners.
	 */
	private DetailDecriptionActivity mContext;

	private ImageView left_back;
	private TextView tv_title;

	private Button get_right_now;
	private WebView tuan_chat_info, buy_destraction;// 介绍信息；购买须知
	private TextView sellPrice, maketPrice;
	
	private ShopTuan shopTuan;
	private TuanGous tuanGoList;
	private UserBeanGo userBeanGo;

	/**
	 * Raw JSON strings are kept unparsed so onClick can hand them on to the order screen exactly
	 * as received.
	 */
	private String gores, tuanres, userbeangores;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_shop_description);
		// initview must come first because initdata uses the views and mContext it assigns.
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back =(ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		get_right_now = (Button) findViewById(R.id.get_right_now);
		tuan_chat_info = (WebView) findViewById(R.id.tuan_chat_info);
		buy_destraction = (WebView) findViewById(R.id.buy_destraction);
		sellPrice = (TextView) findViewById(R.id.tv_sell_price);
		maketPrice = (TextView) findViewById(R.id.tv_maket_price);
	}

	private void initdata() {
		tv_title.setText("图文详情");
		left_back.setOnClickListener(mContext);
		get_right_now.setOnClickListener(mContext);
		gores = getIntent().getStringExtra("gores");
		tuanres = getIntent().getStringExtra("tuangolistres");
		userbeangores = getIntent().getStringExtra("userbeangores");
		
		// Prices beginning with "." get a leading zero, e.g. ".5" shows as "0.5" and the market
		// price as "￥0.5". subSequence(0, 1) expects each price string to be non-empty.
		if(gores != null){
			shopTuan = BaseApplication.gson.fromJson(gores, ShopTuan.class);
			tuan_chat_info.loadUrl(shopTuan.getIntro_url()); 
	        buy_destraction.loadUrl(shopTuan.getWarm_url());
	        //销售价格
			if(shopTuan.getSell_price().subSequence(0, 1).equals(".")){
				sellPrice.setText("0"+shopTuan.getSell_price());
			}else{
				sellPrice.setText(shopTuan.getSell_price());
			}
			//市场价格
			if(shopTuan.getMarket_price().subSequence(0, 1).equals(".")){
				maketPrice.setText("￥0"+shopTuan.getMarket_price());
				
			}else{
				maketPrice.setText("￥"+shopTuan.getMarket_price());
			}
			
		}
		
		// Runs after the ShopTuan block, so when both extras are present these URLs and prices
		// replace the earlier ones.
		if(tuanres != null){
			tuanGoList = BaseApplication.gson.fromJson(tuanres, TuanGous.class);
			tuan_chat_info.loadUrl(tuanGoList.getIntro_url()); 
	        buy_destraction.loadUrl(tuanGoList.getWarm_url());
	        
	        if(tuanGoList.getSell_price().subSequence(0, 1).equals(".")){
				sellPrice.setText("0"+tuanGoList.getSell_price());
			}else{
				sellPrice.setText(tuanGoList.getSell_price());
			}

			if(tuanGoList.getMarket_price().subSequence(0, 1).equals(".")){
				maketPrice.setText("￥0"+tuanGoList.getMarket_price());
				
			}else{
				maketPrice.setText("￥"+tuanGoList.getMarket_price());
			}
		}
		
		// Checked last, so this bean's URLs and prices win whenever its extra is present.
		if(userbeangores != null){
			userBeanGo = BaseApplication.gson.fromJson(userbeangores, UserBeanGo.class);
			tuan_chat_info.loadUrl(userBeanGo.getIntro_url()); 
			buy_destraction.loadUrl(userBeanGo.getWarm_url());
			
			if(userBeanGo.getSell_price().subSequence(0, 1).equals(".")){
				sellPrice.setText("0"+userBeanGo.getSell_price());
			}else{
				sellPrice.setText(userBeanGo.getSell_price());
			}
			if(userBeanGo.getMarket_price().subSequence(0, 1).equals(".")){
				maketPrice.setText("￥0"+userBeanGo.getMarket_price());
				
			}else{
				maketPrice.setText("￥"+userBeanGo.getMarket_price());
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.get_right_now:
			// The flag defaults to false when nothing is cached, which sends the user to login.
			boolean isLogined = CacheUtils.getBoolean(mContext, "isLogined",
					false);
			if (isLogined) {
				Intent it = new Intent(mContext, ShopOrderActivity.class);
				it.putExtra("userbeangores", userbeangores);
				it.putExtra("gores", gores);
				// The TuanGous JSON is forwarded under the key "tuanres", not the "tuangolistres"
				// key this screen read it from.
				it.putExtra("tuanres", tuanres);
				mContext.startActivity(it);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("type", "2");
				mContext.startActivity(intent);
			}
			break;
		}
	}
}
