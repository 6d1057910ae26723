/*
 * Shows the details of one order. initdata parses the couponres and detailres JSON strings from
 * the intent with the shared Gson instance. It fills the validity range and code from the details,
 * then finds the list entry whose ordid matches and fills the image, name and payment fields from
 * it. onClick either finishes, or passes the same two strings to SureRefundActivity and closes
 * this screen.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.domain.UserTuanGoBase;
import com.mitevex.coupons.ui.domain.UserTuanGoDetails;

import java.util.List;

public class TuanNoUseActivity extends Activity implements View.OnClickListener{
	private TuanNoUseActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private ImageView ticon;
	private TextView tuanTname;
	private TextView tuanCode;
	private TextView tuanState;
	private RelativeLayout apply_refund;
	private TextView time;
	private TextView pay_order_id;
	private TextView pay_style;
	private TextView pay_number;
	private TextView pay_cardno;
	private TextView pay_time;
	private String couponres;
	private String detailres;
	private UserBeanGo useBeanGo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_no_use_info);
		initview();
		initdata();
	}
	private void initview(){
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		ticon = (ImageView) findViewById(R.id.ticon);
		tuanTname = (TextView) findViewById(R.id.tuan_tname);
		tuanCode = (TextView) findViewById(R.id.tuan_code);
		tuanState = (TextView) findViewById(R.id.tuan_state);
		time = (TextView) findViewById(R.id.time);
		pay_order_id = (TextView) findViewById(R.id.pay_order_id);
		pay_style = (TextView) findViewById(R.id.pay_style);
		pay_number = (TextView) findViewById(R.id.pay_number);
		pay_cardno = (TextView) findViewById(R.id.pay_cardno);
		pay_time = (TextView) findViewById(R.id.pay_time);
		apply_refund = (RelativeLayout) findViewById(R.id.apply_refund);
	}
	private void initdata(){
		couponres = getIntent().getStringExtra("couponres");
		detailres = getIntent().getStringExtra("detailres");
		UserTuanGoDetails userTuanGoDetails = null;
		UserTuanGoBase userTuanGoBase = null;
		// Both extras are needed. If either is missing, only the title and the click listeners
		// below are set, and every data field keeps its layout default.
		if(couponres!=null&&detailres!=null){
			userTuanGoDetails = BaseApplication.gson.fromJson(detailres, UserTuanGoDetails.class);
			userTuanGoBase = BaseApplication.gson.fromJson(couponres,
					UserTuanGoBase.class);
			// split(" ")[0] keeps only the text before the first space of each time string, so "A
			// B" shows as "A".
			time.setText("有效期:"+userTuanGoDetails.getEffecttime().split(" ")[0]+"至"+userTuanGoDetails.getExpiredtime().split(" ")[0]);
			tuanCode.setText(userTuanGoDetails.getCodeinfo());
			String ordid = userTuanGoDetails.getOrdid();
			if(userTuanGoBase.getData().getList()!=null&&userTuanGoBase.getData().getList().size()!=0){
				List<UserBeanGo> userBeanGos=userTuanGoBase.getData().getList();
				// The loop does not break, so if several entries share the ordid, the last one
				// wins. If none matches, useBeanGo stays null.
				for(int i=0;i<userBeanGos.size();i++){
					if(userBeanGos.get(i).getOrdid().equals(ordid)){
						useBeanGo = userBeanGos.get(i);
					}
				}
			}
			// Without a matching entry, the image, name and payment rows stay as inflated.
			if(useBeanGo!=null){
			ticon.setTag(1);
			Bitmap bmp;
			// A non-null return is shown at once. A null return puts the default drawable in its
			// place.
			bmp = BaseApplication.imageLoader.loadImage(useBeanGo
					.getPic(), ticon, 1, true);
			if (bmp != null) {
				ticon.setImageBitmap(bmp);
			} else {
				ticon.setImageResource(R.drawable.defalt_image);
			}
			tuanTname.setText(useBeanGo.getTname());
			
			pay_order_id.setText("订单号:　"+useBeanGo.getOrdid());
			pay_style.setText("支付方式:　银联在线");
			// Shows the first four characters, seven stars, then the last three. A 16-character
			// number "1234567890123456" becomes "1234*******456". substring(0,4) needs at least
			// four characters.
			pay_cardno.setText("支付卡号:　"+useBeanGo.getCardno().substring(0,4)+"*******"+useBeanGo.getCardno().substring(useBeanGo.getCardno().length()-3));
			
			pay_number.setText("购买手机号:　"+useBeanGo.getMobile());
			pay_time.setText("购买时间:　"+useBeanGo.getOrdupdatetime().split(" ")[0]);
			}
		}
		
		tv_title.setText("订单详情");
		// These are set outside the data branch, so back and refund work even when nothing was
		// parsed.
		left_back.setOnClickListener(mContext);
		apply_refund.setOnClickListener(mContext);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_title_bar_back:
				finish();
				break;
			case R.id.apply_refund:
				Intent it = new Intent(mContext,SureRefundActivity.class);
				it.putExtra("couponres", couponres);
				it.putExtra("detailres", detailres);
				mContext.startActivity(it);
				// Finishing here means that returning from the refund screen skips this one.
				finish();
				break;
		
		}
	}

}
