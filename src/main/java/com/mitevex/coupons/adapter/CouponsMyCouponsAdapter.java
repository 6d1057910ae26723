/*
 * Builds the rows of the user's own coupon list, each showing shop name, discount, a validity
 * line, the card's bank name and number and, when images are enabled, the shop logo. The validity
 * line reads "已过期" for state 1 and otherwise gives a range from the effect date to the expiry
 * date, each cut to its first ten characters when longer. Rows have no click handling; the online
 * flag and database are only handed on to the shared image fetch helper.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.List;

/**
 * 我的优惠券列表
 * 
 */
public class CouponsMyCouponsAdapter extends BaseAdapter {

	private Context context;// 上下文
	private List<MyCouContentModel> wbList;// 数据
	int width;
	/**
	 * Passed with the database to CouponsConstant.getBitmapFromUrl on every logo fetch.
	 */
	private boolean ifOnline;// 是否联网
	private MainDb m_MyDataBaseAdapter = null; // 重要的数据库工具

	/**
	 * 个人优惠券
	 */
	public CouponsMyCouponsAdapter(Context context,
			ArrayList<MyCouContentModel> arrayList,int width,
			boolean ifonline, MainDb m_MyDataBaseAdapter) {
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		this.m_MyDataBaseAdapter = m_MyDataBaseAdapter;
		this.ifOnline = ifonline;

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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycouponslist, null);
		}
		// The holder is filled again with findViewById on each call, for new and recycled views
		// alike; nothing is kept in the view's tag.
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
		// Positions at or past the list size leave the row as inflated or as last bound.
		if (position < wbList.size()) {
			final MyCouContentModel wb = wbList.get(position);
			if (wb != null) {
				//coupons_title
				wh.couponstitle.setText(wb.getShopname());
				//coupons_content
				wh.couponscontent.setText(wb.getDiscount());
				//coupons_address
				//优惠券状态，是否过期
				if(wb.getState() == 1){
					//coupons_address
					wh.couponsaddress.setText("已过期");
				}else{
					// Each date is cut to its first 10 characters only when longer than 10, so a
					// 19-character expiry shows its first 10 while a 10-character one shows whole;
					// the four branches cover each date being long or short. Both strings must be
					// non-null, as length() is called on them.
					if(wb.getExpired().length() > 10){
						if(wb.getEffect().length() > 10){
							// The text is the expiredtime string resource, then the effect date,
							// "至", then the expiry date.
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
				//优惠券对应的名称，如建行
				//card_name
				wh.cardname.setText(wb.getBankname());
				//优惠券对应的卡号
				//card_content
				wh.cardcontent.setText(wb.getBankno());
				//是否有图片
				if(AppConstant.HASIMAGE){
					//如果有，则对图片进行下载
					wh.img_line.setVisibility(View.VISIBLE);
					// AppConstant.HASIMAGE is a global switch: when true the image column is
					// shown, the row uses the image background and the logo is fetched; when false
					// the column is gone, the plain background is used and no fetch happens.
					wh.coupons_line.setBackgroundResource(R.drawable.list_img_bg);
					// The same placeholder drawable is given for both fallback image arguments.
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
