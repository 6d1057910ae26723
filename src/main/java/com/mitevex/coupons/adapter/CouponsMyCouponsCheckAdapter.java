/*
 * Builds the rows of a selectable coupon list; the content of each row depends on the coupon's
 * state: 1 shows it as expired, 2 shows its use time and amount, any other shows its validity
 * range. Checked coupons are tracked inside the adapter by ucid in checkedUcids, so a check stays
 * with its coupon when views are recycled. Each toggle posts CLICKCHECKBOX to the Handler with the
 * state given to the constructor and the row position, and a tap on the row posts code 8 with the
 * coupon model. Logos are fetched through CouponsConstant.getBitmapFromUrl when images are
 * enabled.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.MyCouContentModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//个人优惠券之选择链接数据
public class CouponsMyCouponsCheckAdapter extends BaseAdapter{

	private Context context;//上下文
	private List<MyCouContentModel> wbList;//数据
	int width;
	private boolean ifOnline;// 是否联网
	private int CLICKCHECKBOX;
	private MainDb m_MyDataBaseAdapter = null; // 重要的数据库工具
	private Handler handle;
	/**
	 * Fixed value from the caller, sent back as arg1 of every checkbox message; the state shown in
	 * each row is read from its own model instead.
	 */
	private int state;
	/**
	 * Ucids of checked coupons; it starts empty, lives only as long as the adapter, and being a
	 * set it keeps one entry however often the same coupon is checked.
	 */
	private Set<Long> checkedUcids = new HashSet<Long>();
	/**
	 * 可选择的个人优惠券
	 */
	public CouponsMyCouponsCheckAdapter(Context context,
			ArrayList<MyCouContentModel> arrayList,int width,
			boolean ifonline, MainDb m_MyDataBaseAdapter,
			Handler handle,int CLICKCHECKBOX,int state) {
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		this.m_MyDataBaseAdapter = m_MyDataBaseAdapter;
		this.ifOnline = ifonline;
		this.handle = handle;
		this.CLICKCHECKBOX = CLICKCHECKBOX;
		this.state = state;
	}

	public int getCount() {
		return wbList != null ? wbList.size() : 0;
	}

	public Object getItem(int position) {
		return wbList != null ? wbList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycouponschecklist, null);
		}
		CouponsListHolder wh = new CouponsListHolder();
		wh.img_person = (ImageView) convertView.findViewById(R.id.img_body);
		wh.couponstitle = (TextView) convertView
				.findViewById(R.id.coupons_title);
		wh.couponscontent = (TextView) convertView
				.findViewById(R.id.coupons_content);
		wh.couponsaddress = (TextView) convertView
				.findViewById(R.id.coupons_address);
		wh.couponsdistance = (TextView) convertView
				.findViewById(R.id.coupons_distance);
		wh.cardname = (TextView) convertView.findViewById(R.id.card_name);
		wh.cardcontent = (TextView) convertView.findViewById(R.id.card_content);
		wh.coupons_line = (LinearLayout) convertView.findViewById(R.id.coupons_line);
		wh.img_line = (LinearLayout) convertView.findViewById(R.id.img_line);
		wh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		if (position < wbList.size()) {
			final MyCouContentModel wb = wbList.get(position);
			if (wb != null) {
				wh.couponstitle.setText(wb.getShopname());
				wh.couponscontent.setText(wb.getDiscount());
				//判断状态
				if(wb.getState() == 1){
					wh.couponsaddress.setText("已过期");
					// The amount text is hidden and also emptied, so a view recycled from a used
					// coupon shows no stale amount if it becomes visible again.
					wh.couponsdistance.setVisibility(View.GONE);
					wh.couponsdistance.setText("");
				}else if(wb.getState() == 2){
					wh.couponsdistance.setVisibility(View.VISIBLE);
					// Use time is cut to its first 10 characters when longer, else shown whole.
					if(wb.getUsetime().length() > 10){
						wh.couponsaddress.setText("使用时间:" + wb.getUsetime().substring(0,10));
					}else{
						wh.couponsaddress.setText("使用时间:" + wb.getUsetime());
					}
					// Amounts of at most 5 characters are shown as they are with "元"; longer ones
					// may be turned into thousands below.
					if(wb.getUsemoney().length() > 5){
						int dot = wb.getUsemoney().indexOf(".");
						// With a decimal point only the integer part counts: "12345.67" gives
						// "12345", not longer than 5, so "消费:12345元"; "1234567.89" gives
						// "1234567", divided by 1000 to 1234.567 and shown as "消费:1234.567千元".
						if(dot >= 0){
							String dots = wb.getUsemoney().substring(0,dot);
							if(dots.length() > 5){
								double money = 0;
								try{
									money = Double.parseDouble(dots)/1000;
								}catch(Exception e){
									
								}
								// A failed parse leaves money at 0, and a zero or negative value
								// ends up here too, so both fall back to the plain "元" text.
								if(money > 0){
									wh.couponsdistance.setText("消费:"+money+ "千元");
								}else{
									wh.couponsdistance.setText("消费:"+dots+ "元");
								}
							}else{
								wh.couponsdistance.setText("消费:"+dots+ "元");
							}
							
						}else{
							// Without a decimal point the whole string is parsed, so "123456"
							// becomes 123.456 and shows "消费:123.456千元".
							double money = 0;
							try{
								money = Double.parseDouble(wb.getUsemoney())/1000;
							}catch(Exception e){
								
							}
							if(money > 0){
								wh.couponsdistance.setText("消费:"+money+ "千元");
							}else{
								wh.couponsdistance.setText("消费:"+wb.getUsemoney()+ "元");
							}
						}
					}else{
						wh.couponsdistance.setText("消费:"+wb.getUsemoney()+ "元");
					}
				}else{
					// Any other state hides the amount and shows the validity range, each date cut
					// to its first 10 characters when longer; both strings must be non-null.
					wh.couponsdistance.setVisibility(View.GONE);
					wh.couponsdistance.setText("");
					if(wb.getExpired().length() > 10){
						if(wb.getEffect().length() > 10){
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime) 
									+ wb.getEffect().substring(0,10)+"至"+
									wb.getExpired().substring(0,10));
						}else{
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime) 
									+ wb.getEffect()+"至"+
									wb.getExpired().substring(0,10));
						}
					}else{
						if(wb.getEffect().length() > 10){
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime) 
									+ wb.getEffect().substring(0,10)+"至"+
									wb.getExpired());
						}else{
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime) 
									+ wb.getEffect()+"至"+
									wb.getExpired());
						}
					}
				}
			
				//银行名称
				wh.cardname.setText(wb.getBankname());
				// The listener is replaced on every bind so it reports this row's position. The
				// message carries arg1 = state, arg2 = position and obj = the string "true" or
				// "false". The checkbox is restored from the ucids checked here, the screen's own key.
				wh.checkbox.setOnCheckedChangeListener(null);
				// The listener was cleared just before, so setting the check mark on a recycled
				// view cannot fire the previous row's listener and post a message or change
				// checkedUcids for another coupon.
				wh.checkbox.setChecked(checkedUcids.contains(wb.getUcid()));
				wh.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							// Adding and removing by ucid ties the check to the coupon rather than
							// the row, so a view reused for another coupon shows that coupon's own
							// state.
							checkedUcids.add(wb.getUcid());
							handle.sendMessage(Message.obtain(handle,CLICKCHECKBOX,state,position,"true"));
						}else{
							checkedUcids.remove(wb.getUcid());
							handle.sendMessage(Message.obtain(handle,CLICKCHECKBOX,state,position,"false"));
						}
					}
				});
				wh.coupons_line.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The row tap carries the model itself as obj, whereas the checkbox
						// messages carry only state and position.
						handle.sendMessage(Message.obtain(handle, 8, 0, 0, wb));
					}
				});
				//卡号
				wh.cardcontent.setText(wb.getBankno());
				
				// Same global image switch as in the plain coupon list: it shows or hides the
				// image column, picks the row background and decides whether a logo is fetched.
				if(AppConstant.HASIMAGE){
					//如果有，则对图片进行下载
					wh.img_line.setVisibility(View.VISIBLE);
					wh.coupons_line.setBackgroundResource(R.drawable.list_img_bg);
					CouponsConstant.getBitmapFromUrl(CouponsConstant.CouponsimageCache,
							wb.getLogo2(), wh.img_person, context, width,
							ifOnline, m_MyDataBaseAdapter, 0,
							R.drawable.list_noimg,
							R.drawable.list_noimg);
					
			
				}else{
					wh.img_line.setVisibility(View.GONE);
					wh.coupons_line.setBackgroundResource(R.drawable.list_noimg_bg);
				}
				
			}
		}
		return convertView;
	}

}
