/*
 * Builds the order-confirmation screen for buying a group deal. It shows the user's cached mobile
 * number and reads the deal from one of three JSON intent extras. As the user taps minus and plus,
 * it keeps the quantity and the total price in step. Changing the phone or picking a cash coupon
 * happens in child activities whose results come back through onActivityResult and update phone
 * and cashid. Submitting copies the quantity, deal id and name, phone, unit price and any chosen
 * coupon id into an intent for the payment screen.
 */
package com.mitevex.coupons.ui.ui;

import java.math.BigDecimal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopTuan;
import com.mitevex.coupons.ui.bean.UserDetail;
import com.mitevex.coupons.ui.domain.TuanGous;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.utils.CacheUtils;

/**
 * 购买团购
 *
 */
public class ShopOrderActivity extends Activity implements OnClickListener
{

	private ShopOrderActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private Button submit;
	private RelativeLayout rl_cash_coupon;
	private RelativeLayout rl_change_phone_number;
	private TextView pay_total;
	private TextView reduce_shop;
	private TextView add_shop;
	private TextView shop_number;
	private TextView userPhone;
	private TextView tuango_old_price;
	private TextView tuango_new_price;
	/**
	 * Quantity last computed by the minus and plus listeners; each listener parses the shop_number
	 * TextView, not this field, as its starting value.
	 */
	private int num;
	/**
	 * Coupon id returned from the coupon screen; stays null until one is chosen, and only then is
	 * it put on the pay intent.
	 */
	private String cashid;
	private String phone;
	/**
	 * Sell price as a decimal string with a leading '.' padded to '0.', so Float, BigDecimal and
	 * the pay screen get a normal number such as "0.5".
	 */
	private String unitPrice;
	private String tid;
	private String tname;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order);
		initview();
		initdata();
	}

	private void initview()
	{
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		submit = (Button) findViewById(R.id.submit_shop_order);
		rl_cash_coupon = (RelativeLayout) findViewById(R.id.rl_use_cash_coupon);
		rl_change_phone_number = (RelativeLayout) findViewById(R.id.rl_change_phone_number);
		pay_total = (TextView) findViewById(R.id.pay_total);
		reduce_shop = (TextView) findViewById(R.id.reduce_shop);
		add_shop = (TextView) findViewById(R.id.add_shop);
		shop_number = (TextView) findViewById(R.id.shop_number);
		userPhone = (TextView) findViewById(R.id.user_phone);
		tuango_old_price = (TextView) findViewById(R.id.tuango_old_price);
		tuango_new_price = (TextView) findViewById(R.id.tuango_new_price);
	}

	private void initdata()
	{
		tv_title.setText(R.string.submit_order);
		// The activity itself handles back, submit, coupon and phone clicks in onClick,
		// dispatching by view id.
		left_back.setOnClickListener(mContext);
		submit.setOnClickListener(mContext);
		rl_cash_coupon.setOnClickListener(mContext);
		rl_change_phone_number.setOnClickListener(mContext);

		// 用户的账号
		String indexres = CacheUtils.getString(mContext, "indexres", null);
		// The cached user JSON is parsed only when present; without it the phone label keeps its
		// layout text and phone stays null.
		if (indexres != null)
		{
			UserDetail userDetail = BaseApplication.gson.fromJson(indexres,
					UserDetail.class);
			phone = userDetail.getData().getMobile();
			userPhone.setText(phone);
		}

		// 获取购买团购的信息
		String userbeangores = getIntent().getStringExtra("userbeangores");
		String gores = getIntent().getStringExtra("gores");
		String tuanres = getIntent().getStringExtra("tuanres");
		// Three extras can carry the deal, each in a different bean type but read the same way.
		// They are checked in the order userbeangores, gores, tuanres, so if several are present
		// the last one parsed sets price, id and name. Each price string must be non-empty,
		// because its first character is tested.
		if (userbeangores != null)
		{
			UserBeanGo userBeanGo = BaseApplication.gson.fromJson(
					userbeangores, UserBeanGo.class);
			
			// 价格以"."开头时补上前导0
			if(userBeanGo.getSell_price().subSequence(0, 1).equals("."))
			{
				unitPrice = "0" + userBeanGo.getSell_price();
			}else
			{
				unitPrice = userBeanGo.getSell_price();
			}
			// Market price gets the same padding, but only for display: ".8" shows as 原价￥0.8.
			if(userBeanGo.getMarket_price().subSequence(0, 1).equals("."))
			{
				tuango_old_price.setText("原价￥0" + userBeanGo.getMarket_price());
			}else
			{
				tuango_old_price.setText("原价￥" + userBeanGo.getMarket_price());
			}
			if(userBeanGo.getSell_price().subSequence(0, 1).equals("."))
			{
				tuango_new_price.setText( "￥0" + userBeanGo.getSell_price());
			}else
			{
				tuango_new_price.setText( "￥" + userBeanGo.getSell_price());
			}
			tid = userBeanGo.getTid();
			tname = userBeanGo.getTname();
			// The first total uses float arithmetic on the quantity currently in the shop_number
			// text; for example, unitPrice "0.5" with quantity 2 shows ￥1.0.
			pay_total.setText( "￥"+ Float.parseFloat(unitPrice) * Integer.parseInt(shop_number.getText().toString()));
		}
		if (gores != null)
		{
			ShopTuan shopTuan = BaseApplication.gson.fromJson(gores,
					ShopTuan.class);
			
			if(shopTuan.getSell_price().subSequence(0, 1).equals("."))
			{
				unitPrice =  "0" + shopTuan.getSell_price();
			}else
			{
				unitPrice =  shopTuan.getSell_price();
			}
			if(shopTuan.getMarket_price().subSequence(0, 1).equals("."))
			{
				tuango_old_price.setText("原价￥0" + shopTuan.getMarket_price());
			}else
			{
				tuango_old_price.setText("原价￥" + shopTuan.getMarket_price());
			}
			if(shopTuan.getSell_price().subSequence(0, 1).equals("."))
			{
				tuango_new_price.setText( "￥0" + shopTuan.getSell_price());
			}else
			{
				tuango_new_price.setText( "￥" + shopTuan.getSell_price());
			}
			tid = shopTuan.getTid();
			tname = shopTuan.getTname();
			pay_total.setText( "￥" + (Float.parseFloat(unitPrice) * Integer.parseInt(shop_number.getText().toString())));
		}
		if(tuanres != null)
		{
			TuanGous tuanGoList = BaseApplication.gson.fromJson(tuanres,
					TuanGous.class);
			
			if(tuanGoList.getSell_price().subSequence(0, 1).equals("."))
			{
				unitPrice =  "0" + tuanGoList.getSell_price();
			}else
			{
				unitPrice =  tuanGoList.getSell_price();
			}
			if(tuanGoList.getMarket_price().subSequence(0, 1).equals("."))
			{
				tuango_old_price.setText("原价￥0" + tuanGoList.getMarket_price());
			}else
			{
				tuango_old_price.setText("原价￥" + tuanGoList.getMarket_price());
			}
			if(tuanGoList.getSell_price().subSequence(0, 1).equals("."))
			{
				tuango_new_price.setText( "￥0" + tuanGoList.getSell_price());
			}else
			{
				tuango_new_price.setText( "￥" + tuanGoList.getSell_price());
			}
			tid = tuanGoList.getTid();
			tname = tuanGoList.getTname();
			pay_total.setText( "￥" + (Float.parseFloat(unitPrice) * Integer.parseInt(shop_number.getText().toString())));
		}

		reduce_shop.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Reads the shown quantity, subtracts one and clamps at 1, so tapping minus at 1
				// leaves 1. The total is then recomputed with BigDecimal: "0.5" × 3 gives 1.5 and
				// shows ￥1.5.
				num = Integer.parseInt(shop_number.getText().toString());
				num = num - 1;
				if(num < 1)
				{
					num = 1;
				}
				shop_number.setText(String.valueOf(num));
				pay_total.setText( "￥" + new BigDecimal(unitPrice).multiply(BigDecimal.valueOf(num)).doubleValue());
			}
		});
		
		add_shop.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// No upper limit: each tap adds one and recomputes the total the same way as the
				// minus button.
				num = Integer.parseInt(shop_number.getText().toString());
				num = num + 1;
				shop_number.setText(String.valueOf(num));
				pay_total.setText( "￥" + new BigDecimal(unitPrice).multiply(BigDecimal.valueOf(num)).doubleValue());
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the pairs 200/11 (phone screen) and 101/13 (coupon screen) are handled, matching
		// the request codes used in onClick. A missing "number" or "cashid" extra keeps the
		// previous value.
		super.onActivityResult(requestCode, resultCode, data);
		// 修改手机号后返回，有新号码时才更新
		if (requestCode == 200 && resultCode == 11)
		{
			if(data.getStringExtra("number") != null)
			{
				userPhone.setText(data.getStringExtra("number"));
				phone = data.getStringExtra("number");
			}
			
		} else if (requestCode == 101 && resultCode == 13)
		{	
			if(data.getStringExtra("cashid") != null)
			{
				cashid = data.getStringExtra("cashid");
			}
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
		case R.id.rl_use_cash_coupon:// 使用现金券兑换
			Intent itusecashcoupon = new Intent(mContext,
					ExchangeCouponActivity.class);
			// Request code 101 routes the result to the cashid branch of onActivityResult.
			mContext.startActivityForResult(itusecashcoupon, 101);
			break;
		case R.id.rl_change_phone_number:// 更换手机号码
			Intent itchange = new Intent(mContext,
					ChangeUserPhoneActivity.class);
			// Passes the current phone, which is null if none was cached, and uses request code
			// 200 so a returned number updates both the label and phone.
			itchange.putExtra("phone", phone);
			mContext.startActivityForResult(itchange, 200);
			break;
		case R.id.submit_shop_order:// 提交订单
			// The phone sent to payment is read from the label, which reflects any changed number;
			// quantity is also read from its label so it matches what the user sees.
			String phoneNumber = userPhone.getText().toString().trim();
			String buynum = shop_number.getText().toString().trim();
			Intent itpayorder = new Intent(mContext, PayOrderActivity.class);
			itpayorder.putExtra("buynum", buynum);
			itpayorder.putExtra("tid", tid);
			itpayorder.putExtra("phone", phoneNumber);
			itpayorder.putExtra("tname", tname);
			itpayorder.putExtra("unitPrice", unitPrice);
			// cashid is added only when a coupon was chosen; otherwise the pay screen receives no
			// such extra.
			if(cashid != null)
			{
				itpayorder.putExtra("cashid", cashid);
			}
			mContext.startActivity(itpayorder);
			break;
		}

	}
}
