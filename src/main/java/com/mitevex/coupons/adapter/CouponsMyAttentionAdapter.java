/*
 * Builds the rows of a list of followed shops, each row showing the shop name with its city, a
 * logo and a nested list of that shop's coupons. getView binds one FollowListContentModel per row
 * and calls getSecListView to rebuild the coupon rows inside that row's container. Taps are not
 * acted on here but posted to the Handler given to the constructor: the delete icon posts the
 * DELETEFOLOW code with the shop item, and each coupon row posts code 8 with the shop index and
 * the coupon index.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.FollowListContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注列表
 * 
 */
public class CouponsMyAttentionAdapter extends BaseAdapter{

	private Context context;//上下文
	private List<FollowListContentModel> wbList;//数据
	int width;
	/**
	 * Built in the constructor from the online flag, context and database, then used in getView to
	 * fetch each shop's logo.
	 */
	private CouponsDownloadimg asyncImageLoader = null; // 图片管理
	private Handler handler;//信息之信息同步
	/**
	 * Message code posted when the delete icon of a row is tapped; the caller supplies it so it
	 * matches its own Handler.
	 */
	private int DELETEFOLOW;
	private int GOTOINFO;
	
	/**
	 * 关注的网点及其优惠券
	 */
	public CouponsMyAttentionAdapter(Context context,
			ArrayList<FollowListContentModel> arrayList,int width,
			boolean ifonline, MainDb m_MyDataBaseAdapter,
			Handler handler,int DELETEFOLOW,int GOTOINFO) {
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		this.asyncImageLoader = new CouponsDownloadimg(ifonline, context,
				m_MyDataBaseAdapter);
		this.handler = handler;
		this.DELETEFOLOW = DELETEFOLOW;
		this.GOTOINFO = GOTOINFO;
	}

	public int getCount() {
		return wbList == null ? 0 : wbList.size();
	}

	public Object getItem(int position) {
		return wbList == null ? null : wbList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取优惠券的二级列表
	 * @param position
	 * @param listlin
	 */
	private void getSecListView(final int position,LinearLayout listlin,ArrayList<CouContentModel> arrayList){
		// The container may belong to a recycled row, so it is emptied first; without this, coupon
		// rows of the shop shown there before would stay above the new ones.
		listlin.removeAllViews();
		if(arrayList.size() >0){
			for(int i=0;i<arrayList.size();i++){
				 // Final copy of the loop index so the listener can capture it; for the third
				 // coupon of the shop in row 2 the message is what 8, arg1 2, arg2 2.
				 final int j = i;
				 View secView = LayoutInflater.from(context).inflate(R.layout.myattentionlistsec, null);
				 LinearLayout seclinear = (LinearLayout) secView.findViewById(R.id.seclinear);
				 seclinear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						handler.sendMessage(Message.obtain(handler,8,position, j, null));
					}
				 });
				 TextView sectitle = (TextView) secView.findViewById(R.id.sectitle);
				 sectitle.setText(arrayList.get(i).getDiscount());
				 listlin.addView(secView);
			}
		}else{
			 // An empty coupon list still gets one row with a fixed "no coupons" text and no click
			 // listener, so every shop shows something under its title.
			 View secView = LayoutInflater.from(context).inflate(R.layout.myattentionlistsec, null);
			 TextView sectitle = (TextView) secView.findViewById(R.id.sectitle);
			 sectitle.setText("无优惠券");
			 listlin.addView(secView);
		}
		
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myattentionlist, null);
		}
		// The holder is filled again with findViewById on every call, for new and recycled views
		// alike; nothing is kept in the view's tag.
		CouponsListHolder wh = new CouponsListHolder();
		wh.img_person = (ImageView) convertView.findViewById(R.id.img_body);
		wh.img_line = (LinearLayout) convertView.findViewById(R.id.img_line);
		wh.couponstitle = (TextView) convertView
				.findViewById(R.id.landtitle);
		wh.coupons_line = (LinearLayout) convertView.findViewById(R.id.seclist);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		if (position < wbList.size()) {
			final FollowListContentModel wb = wbList.get(position);
			if (wb != null) {
				// The title is the shop name followed by the city in parentheses, so name "A" and
				// city "B" give "A(B)".
				wh.couponstitle.setText(wb.getShopname()+"("+wb.getCity()+")");
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The item is read from the list when the tap happens, not from the
						// captured wb, so the message carries whatever sits at this position at
						// that moment.
						handler.sendMessage(Message.obtain(handler,DELETEFOLOW,0,0,wbList.get(position)));
					}
				});
				getSecListView(position,wh.coupons_line,wb.getCoulist());//二级列表数据
				wh.img_line.setVisibility(View.VISIBLE);
				// The placeholder is set before loading so a recycled row does not keep the
				// previous shop's logo while this one is fetched.
				wh.img_person.setImageResource(R.drawable.list_noimg);
				Bitmap cachedImage = asyncImageLoader.loadBitmaFromFileOrUrl(
						CouponsConstant.CouponsimageCache, wb.getLogo2(),
						wh.img_person, new CouponsDownloadimg.ImageCallback() {

							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {

								if (imageDrawable == null) {
									imageView
											.setImageResource(R.drawable.list_noimg);
								} else {
									imageView.setImageBitmap(imageDrawable);
								}

							}
						}, width, 0);
				// A bitmap the loader can hand back at once is shown right away; when it returns
				// null the placeholder stays, and the callback above sets the image, or the
				// placeholder again, when it receives a result.
				if (cachedImage == null) {
					wh.img_person.setImageResource(R.drawable.list_noimg);
				} else {
					wh.img_person.setImageBitmap(cachedImage);
				}
				
			}
		}
		
		return convertView;
	}

}
