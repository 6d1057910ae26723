/*
 * Turns each MyCouContentModel into a coupon row showing shop, discount, bank name, card number
 * and a status block that depends on the coupon state. Tapping the coupon area posts
 * TASK_HANDLE_COUPONS_CLICK with that item to the handler given by the caller. The constructor
 * passes the online flag and the database helper only to a CouponsDownloadimg instance.
 */
package com.mitevex.coupons.ui.pocket;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.coupons.CouponsImgBG;
import com.mitevex.coupons.ui.coupons.CouponsLinear;
import com.mitevex.ulpos.model.MyCouContentModel;
import com.mitevex.coupons.server.CouponsTask;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsNewListAdapter extends BaseAdapter {

	/**
	 * Stores the caller's list reference; getCount and getItem treat a null list as empty.
	 */
	private List<MyCouContentModel> wbList;
	private Context context;
	private Handler handler;
	private CouponsDownloadimg asyncImageLoader = null;
	int width;

	public MyCouponsNewListAdapter(Context context, ArrayList<MyCouContentModel> wbList, int w, boolean ifonline, MainDb m_MyDataBaseAdapter,
			Handler h) {
		this.context = context;
		this.wbList = wbList;
		this.width = w;
		this.handler = h;
		asyncImageLoader = new CouponsDownloadimg(ifonline, this.context, m_MyDataBaseAdapter);
	}

	
	@Override
	public int getCount() {

		return wbList == null ? 0 : wbList.size();
	}

	@Override
	public Object getItem(int position) {

		return wbList == null ? null : wbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView is reused, but a new holder is built and every view is looked up
		// again on each call.
		if (v == null) {

			v = LayoutInflater.from(context).inflate(R.layout.uimycouponslist, null);//生成相应的v
			
		}
		MyCouponsNewListHolder wh = new MyCouponsNewListHolder();

		wh.noimg_line = (RelativeLayout) v.findViewById(R.id.noimg_line);

		wh.coupons_line = (CouponsLinear) v.findViewById(R.id.coupons_line);
		wh.coupons_line1 = (RelativeLayout) v.findViewById(R.id.coupons_line1);
		
		wh.couponstitle = (TextView) v.findViewById(R.id.coupons_title);
		wh.couponscontent = (TextView) v.findViewById(R.id.coupons_content);
		
		wh.couponsaddress = (TextView) v.findViewById(R.id.coupons_address);
		wh.couponslocation = (TextView) v.findViewById(R.id.coupons_location);
		
		wh.mycouponsimg = (ImageView) v.findViewById(R.id.mycouponsimg);
		wh.mycoupons1 = (TextView) v.findViewById(R.id.mycoupons1);
		wh.mycoupons2 = (TextView) v.findViewById(R.id.mycoupons2);
		wh.mycoupons3 = (TextView) v.findViewById(R.id.mycoupons3);
		// For a position outside the list, the view is returned without being filled.
		if (position < wbList.size()) // 判断显示
		{
			final MyCouContentModel wb = wbList.get(position);
			if (wb != null) {
				wh.noimg_line.setVisibility(RelativeLayout.VISIBLE);
				wh.coupons_line.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						//发送优惠券信息
						handler.sendMessage(handler.obtainMessage(CouponsTask.TASK_HANDLE_COUPONS_CLICK, wbList.get(position)));
					}
				});
				wh.coupons_line1.setOnTouchListener(wh.coupons_line.getOnTouchListener());
				wh.couponstitle.setText(wb.getShopname());
				wh.couponscontent.setText(wb.getDiscount());
				wh.couponsaddress.setText(wb.getBankname());
				// Removes the first "***" when it is not at the start: "6222***1234" shows as
				// "62221234". A value starting with "***" is shown unchanged. A null bankno clears
				// the text, so a recycled row does not show the previous card.
				if(wb.getBankno()!=null){
					int index =wb.getBankno().indexOf("***");
					if(index>0){
						String k=wb.getBankno().substring(0,index)+wb.getBankno().substring(index+3, wb.getBankno().length());
						wh.couponslocation.setText(k);
					}else{
						wh.couponslocation.setText(wb.getBankno());
					}
				}else{
					wh.couponslocation.setText("");
				}
				// State 0 cycles the background through bgcoupons[0..3] by position (position 6
				// uses index 2). Validity dates longer than 10 characters keep only their first
				// 10.
				if (wb.getState() == 0) {//已领取
					wh.coupons_line.setBackgroundResource(CouponsImgBG.bgcoupons[position % 4]);
					wh.mycouponsimg.setImageResource(R.drawable.mycouneveruse);
					wh.mycoupons1.setText(R.string.valid);
					if (wb.getEffect().length() > 10)
						wh.mycoupons2.setText(wb.getEffect().substring(0, 10));
					else
						wh.mycoupons2.setText(wb.getEffect());
					if (wb.getExpired().length() > 10)
						wh.mycoupons3.setText(wb.getExpired().substring(0, 10));
					else
						wh.mycoupons3.setText(wb.getExpired());
				} else if (wb.getState() == 1) {//已过期
					// State 1 always uses bgcoupons[4]; its labels and date trimming match state
					// 0.
					wh.coupons_line.setBackgroundResource(CouponsImgBG.bgcoupons[4]);
					wh.mycouponsimg.setImageResource(R.drawable.mycouexceed);
					wh.mycoupons1.setText(R.string.valid);
					if (wb.getEffect().length() > 10)
						wh.mycoupons2.setText(wb.getEffect().substring(0, 10));
					else
						wh.mycoupons2.setText(wb.getEffect());
					if (wb.getExpired().length() > 10)
						wh.mycoupons3.setText(wb.getExpired().substring(0, 10));
					else
						wh.mycoupons3.setText(wb.getExpired());
				} else if (wb.getState() == 2) {//已使用
					// State 2 cycles the background through bgcoupons[0..4] (position 7 uses index
					// 2) and shows the amount spent and the use time.
					wh.coupons_line.setBackgroundResource(CouponsImgBG.bgcoupons[position % 5]);
					wh.mycouponsimg.setImageResource(R.drawable.mycouused);
					// Amounts of 5 characters or fewer are shown as they are with the yuan suffix.
					// Longer amounts with a dot keep the integer part: "123456.78" becomes 123456
					// / 1000 = 123.456 with the thousand-yuan suffix, while "12345.67" shows
					// "12345" yuan. Amounts without a dot are divided whole, so "250000" shows
					// 250.0. A parse failure or a non-positive result falls back to the yuan form.
					if (wb.getUsemoney().length() > 5) {
						int dot = wb.getUsemoney().indexOf("."); //取小数点前的整数部分
						if (dot >= 0) {
							String dots = wb.getUsemoney().substring(0, dot);
							if (dots.length() > 5) {
								double money = 0;
								try {
									money = Double.parseDouble(dots) / 1000;
								} catch (Exception e) {
								}
								if (money > 0)
									wh.mycoupons1.setText(context.getString(R.string.consume) + money + context.getString(R.string.thousandyuan));
								else
									wh.mycoupons1.setText(context.getString(R.string.consume) + dots + context.getString(R.string.yuan));
							} else
								wh.mycoupons1.setText(context.getString(R.string.consume) + dots + context.getString(R.string.yuan));
						} else {
							double money = 0;
							try {
								money = Double.parseDouble(wb.getUsemoney()) / 1000;
							} catch (Exception e) {
							}
							if (money > 0)
								wh.mycoupons1.setText(context.getString(R.string.consume) + money + context.getString(R.string.thousandyuan));
							else
								wh.mycoupons1.setText(context.getString(R.string.consume) + wb.getUsemoney() + context.getString(R.string.yuan));
						}
					} else {
						wh.mycoupons1.setText(context.getString(R.string.consume) + wb.getUsemoney() + context.getString(R.string.yuan));
					}
					// Use time is cut to its first 10 characters after the time label, and the
					// third line is emptied for this state.
					if (wb.getUsetime().length() > 10) {
						wh.mycoupons2.setText(context.getString(R.string.time) + wb.getUsetime().substring(0, 10));
					} else
						wh.mycoupons2.setText(context.getString(R.string.time) + wb.getUsetime());
					wh.mycoupons3.setText("");
				}
			}
		}
		return v;
	}
	
}
