/*
 * Renders a list of coupons, each row showing the shop name, the discount and a validity range
 * built from the effect and expiry strings. When AppConstant.HASIMAGE is set, each row also shows
 * a logo. The logo is requested through CouponsDownloadimg into the shared CouponsimageCache at
 * the adapter's width. Otherwise the image area is hidden and a background without an image is
 * used.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouContentModel;

import java.util.ArrayList;
import java.util.List;

public class CouponsListAdapter extends BaseAdapter{
	private Context context;
	private List<CouContentModel> wbList;
	int width;
	private CouponsDownloadimg asyncImageLoader = null;
	/**
	 * The loader is built from the general-screen flag, the context and the database, and is
	 * reused for every row.
	 */
	public CouponsListAdapter(Context context, ArrayList<CouContentModel> content, int width,boolean ifgeneral,MainDb m_MyDataBaseAdapter) {
		super();
		this.context = context;
		this.wbList = content;
		this.width=width;
		asyncImageLoader = new CouponsDownloadimg(ifgeneral,context,m_MyDataBaseAdapter);
	}

	public int getCount() {
		// A null list counts as zero rows.
		return wbList==null?0:wbList.size();
	}

	public Object getItem(int position) {
		return wbList==null?null:wbList.get(position);
	
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.couponslist, null);
		}
		// A fresh holder is filled on each call, so views are looked up even for recycled rows.
		CouponsListHolder wh = new CouponsListHolder();
		wh.img_person = (ImageView) convertView.findViewById(R.id.img_body);
		wh.couponstitle = (TextView) convertView.findViewById(R.id.coupons_title);
		wh.couponscontent = (TextView) convertView.findViewById(R.id.coupons_content);
		wh.couponsaddress = (TextView) convertView.findViewById(R.id.coupons_address);
		wh.couponsdistance = (TextView) convertView.findViewById(R.id.coupons_distance);
		wh.coupons_line = (LinearLayout) convertView.findViewById(R.id.coupons_line);
		wh.img_line = (LinearLayout) convertView.findViewById(R.id.img_line);
		
		// Guards against positions past the list end.
		if(position<wbList.size()){
			CouContentModel wb = wbList.get(position);
			if (wb != null) {
				wh.couponstitle.setText(wb.getShopname());
				wh.couponscontent.setText(wb.getDiscount());
				// Validity period; longer values are cut to their first 10 characters (the date part)
				if(wb.getExpired().length()>10){
					if(wb.getEffect().length()>10){
						// The four branches cover each mix of long and short values. A value
						// longer than 10 characters keeps only its first 10, and one of 10 or
						// fewer is used whole. The literal "至" joins start and end after the
						// expiredtime label.
						wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect().substring(0, 10)+"至"+wb.getExpired().substring(0, 10));
					}else {
						wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect()+"至"+wb.getExpired().substring(0, 10));
					}
				}else {
					if(wb.getEffect().length()>10){
						wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect().substring(0, 10)+"至"+wb.getExpired());
					}else {
						wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect()+"至"+wb.getExpired());
					}
				}
				
				// The global flag chooses between the image layout and the text-only layout for
				// every row.
				if(AppConstant.HASIMAGE){
				wh.img_line.setVisibility(View.VISIBLE);
				wh.coupons_line.setBackgroundResource(R.drawable.list_img_bg);
				// The placeholder is shown while the logo loads, so a reused row does not show the
				// previous coupon's logo.
				wh.img_person.setImageResource(R.drawable.list_noimg);
				// The logo is requested by its getLogo2 URL at the adapter width with mode value
				// 0. The callback shows the placeholder if loading yields null, and otherwise the
				// loaded bitmap.
				Bitmap cachedImage1 = asyncImageLoader.loadBitmaFromFileOrUrl(CouponsConstant.CouponsimageCache, wb.getLogo2(),wh.img_person , new CouponsDownloadimg.ImageCallback() {
  	        	       public void imageLoaded(Bitmap imageDrawable,ImageView imageView, String imageUrl) {
  	        	    	 if(imageDrawable==null){
  	        	    		 imageView.setImageResource(R.drawable.list_noimg);
  	        	    	 }else {
  	        	    		imageView.setImageBitmap(imageDrawable);
  	        	    	 }
  	        	      }
  	        	        }, this.width,0);
  	      			// A null return means no bitmap was available yet; the placeholder stays until
  	      			// the callback replaces it.
  	      			if(cachedImage1==null){
  	      				wh.img_person.setImageResource(R.drawable.list_noimg);
  	      			}else{
  	      				wh.img_person.setImageBitmap(cachedImage1);
  	      			}
				}else {
					// Without images, the image area is hidden and the row switches to its
					// no-image background.
					wh.img_line.setVisibility(View.GONE);
					wh.coupons_line.setBackgroundResource(R.drawable.list_noimg_bg);
				}
			}
		}
		return convertView;
	}
}
