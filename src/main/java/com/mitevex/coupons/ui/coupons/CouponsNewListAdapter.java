/*
 * Binds a list of coupon models to rows inflated from one layout that holds two alternative
 * bodies, one with a picture and one with a coloured background. For each row, getView looks up
 * the views into a fresh holder. A global image flag then picks which body is shown, and that body
 * is filled with shop name, discount, class name and distance. Pictures come through the loader
 * built in the constructor, either returned at once or delivered to a callback. Row clicks are
 * posted to the supplied Handler with the row's model.
 */
package com.mitevex.coupons.ui.coupons;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.coupons.server.CouponsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表的添加和初始函数
 * 
 *
 */
public class CouponsNewListAdapter extends BaseAdapter {
	/**
	 * Width given by the caller; the picture width and the size passed to the loader are both
	 * derived from it.
	 */
	int width;//图片显示的宽度
	private Context context;
	private List<CouContentModel> wbList;
	private CouponsDownloadimg asyncImageLoader = null;// 异步加载图片的类
    private Handler handler;

	public CouponsNewListAdapter(Context context,
			ArrayList<CouContentModel> wbList, int width, boolean ifonline,
			MainDb m_MyDataBaseAdapter,Handler handler) {
		this.context = context;
		this.wbList = wbList;
		this.width=width;
		this.handler=handler;
		// ifonline and the database are used only to build this loader, which the adapter keeps
		// for all rows.
		asyncImageLoader = new CouponsDownloadimg(ifonline,context,m_MyDataBaseAdapter);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.uicouponslist, null);
		}
		// A new holder is filled on every call, even when convertView is recycled, because no
		// holder is stored on the view.
		CouponsNewListHolder wh = new CouponsNewListHolder();
		wh.noimg_line=(RelativeLayout)convertView.findViewById(R.id.noimg_line);
		wh.coupons_line=(CouponsLinear)convertView.findViewById(R.id.coupons_line);
		wh.coupons_line1=(LinearLayout)convertView.findViewById(R.id.coupons_line1);
		wh.couponstitle=(TextView)convertView.findViewById(R.id.coupons_title);
		wh.couponscontent=(TextView)convertView.findViewById(R.id.coupons_content);
		wh.couponsaddress=(TextView)convertView.findViewById(R.id.coupons_address);
		wh.couponslocation=(TextView)convertView.findViewById(R.id.coupons_location);
		wh.hasimg_line=(RelativeLayout)convertView.findViewById(R.id.hasimg_line);
		wh.img_body=(ImageView)convertView.findViewById(R.id.img_body);
		wh.couponstitle1=(TextView)convertView.findViewById(R.id.coupons_title1);
		wh.couponscontent1=(TextView)convertView.findViewById(R.id.coupons_content1);
		wh.couponsaddress1=(TextView)convertView.findViewById(R.id.coupons_address1);
		wh.couponslocation1=(TextView)convertView.findViewById(R.id.coupons_location1);
		// If position is past the list end or the model is null, the view is returned as inflated
		// or as its previous row left it.
		if(position<wbList.size()) {
			CouContentModel wb = wbList.get(position);
			if(wb!=null){
				// Both bodies live in the same layout; this global flag shows one and hides the
				// other on every bind.
				if(AppConstant.HASIMAGE){
					// Picture width is the given width less dip2px of 30; e.g. width 720 with
					// dip2px returning 60 gives 660.
					int dpw=width-CouponsConstant.dip2px(context,30.0f);
					// Height comes from the helper sized against the wall00 placeholder at that
					// width, and becomes img_body's height below.
					int h=CouponsConstant.idResizeToDrawable(context,R.drawable.wall00,dpw);
					wh.hasimg_line.setVisibility(View.VISIBLE);
					wh.noimg_line.setVisibility(View.GONE);
					wh.couponstitle1.setText(wb.getShopname());
					wh.couponscontent1.setText(wb.getDiscount());
					wh.couponsaddress1.setText(wb.getClsname());
					wh.hasimg_line.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The model is read from wbList when the click happens, not taken from
							// the wb bound now.
							handler.sendMessage(handler.obtainMessage(CouponsTask.TASK_HANDLE_COUPONS_CLICK, wbList.get(position)));
						}
					});
					//显示距离
					if(CouponsConstant.curpoint!=null){
						// A latitude or longitude of exactly zero is treated as unknown, so
						// getBranchs followed by the moreshop text is shown instead of a distance;
						// with no current point the text is not set at all.
						if(wb.getLatDouble()==0||wb.getLngDouble()==0){
							wh.couponslocation1.setText(new StringBuilder().append(wb.getBranchs())
									.append(context.getString(R.string.moreshop)).toString());
						}else{
							String m=CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,wb.getLatDouble(),wb.getLngDouble());		
							wh.couponslocation1.setText(m);
						}
					}
					//自适应背景图片调整尺寸
					wh.img_body.setLayoutParams(
							new LinearLayout.LayoutParams(dpw, h));
					// The placeholder is set first so a recycled row does not keep its previous
					// picture while loading.
					wh.img_body.setImageResource(R.drawable.wall00);
					// A non-null return is shown at once; on null the placeholder stays and the
					// callback handles a later result, also falling back to wall00 on null.
					Bitmap cachedImage1 = asyncImageLoader
							.loadBitmaFromFileOrUrl(CouponsConstant.CouponsimageCache,wb.getPic(),
									wh.img_body,
									new CouponsDownloadimg.ImageCallback() {
										// 请参见实现：如果第一次加载url时下面方法会执行
										public void imageLoaded(Bitmap bitmap,ImageView imageView,
												String imageUrl) {
											if (bitmap == null) {
												imageView
														.setImageResource(R.drawable.wall00);
											} else {
												imageView.setImageBitmap(bitmap);
											}
										}
									}, width+200, 0);
					if (cachedImage1== null) {
						wh.img_body
								.setImageResource(R.drawable.wall00);
					} else {
						wh.img_body.setImageBitmap(cachedImage1);
					}
				}else{
					wh.hasimg_line.setVisibility(View.GONE);
					wh.noimg_line.setVisibility(View.VISIBLE);
					// Background is chosen by position modulo 4, so rows 0, 4 and 8 share index 0
					// and row 6 uses index 2.
					wh.coupons_line.setBackgroundResource(CouponsImgBG.bgcoupons[position%4]);
					wh.coupons_line.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.sendMessage(handler.obtainMessage(CouponsTask.TASK_HANDLE_COUPONS_CLICK, wbList.get(position)));
						}
					});
					// coupons_line1 receives whatever touch listener the custom coupons_line
					// returns.
					wh.coupons_line1.setOnTouchListener(wh.coupons_line.getOnTouchListener());
					//显示距离
					if(CouponsConstant.curpoint!=null){
						if(wb.getLatDouble()==0||wb.getLngDouble()==0){
							wh.couponslocation.setText(new StringBuilder().append(wb.getBranchs())
									.append(context.getString(R.string.moreshop)).toString());
						}else{
							String m=CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,wb.getLatDouble(),wb.getLngDouble());		
							wh.couponslocation.setText(m);
						}
					}
					wh.couponstitle.setText(wb.getShopname());
					wh.couponscontent.setText(wb.getDiscount());
					wh.couponsaddress.setText(wb.getClsname());
				}

			}
		}
		return convertView;
	}
}
